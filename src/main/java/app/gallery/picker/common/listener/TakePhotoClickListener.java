/*
 * Handles a tap on the camera tile by calling the activity's takePhoto, which asks for the camera
 * permission and starts the capture; the shot returns through onActivityResult.
 */
package app.gallery.picker.common.listener;

import android.view.View;

import app.gallery.picker.common.model.Photo;

/**
 * The camera tile: takes a new picture.
 */
public final class TakePhotoClickListener implements View.OnClickListener {
    public final PhotoListAdapter adapter;
    public final int position;
    public final Photo photo;

    public TakePhotoClickListener(PhotoListAdapter adapter, int position, Photo photo) {
        this.adapter = adapter;
        this.position = position;
        this.photo = photo;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.takePhoto();
    }
}
