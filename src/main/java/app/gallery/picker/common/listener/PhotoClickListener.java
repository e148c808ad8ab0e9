/*
 * Handles a tap on a photo cell: in multi select it toggles the path and has the adapter rebind
 * that one position so the check follows the store; in single select the activity returns the path
 * at once.
 */
package app.gallery.picker.common.listener;

import android.view.View;

import app.gallery.picker.common.model.Photo;

/**
 * A photo cell: picks the photo (single select) or toggles its check (multi select).
 */
public final class PhotoClickListener implements View.OnClickListener {
    public final PhotoListAdapter adapter;
    public final int position;
    public final Photo photo;

    public PhotoClickListener(PhotoListAdapter adapter, int position, Photo photo) {
        this.adapter = adapter;
        this.position = position;
        this.photo = photo;
    }

    @Override
    public void onClick(View view) {
        if (adapter.multiSelect) {
            adapter.activity.toggleSelection(photo.path);
            adapter.notifyItemChanged(position);
        } else {
            adapter.activity.choose(photo.path);
        }
    }
}
