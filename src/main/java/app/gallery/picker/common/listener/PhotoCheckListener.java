/*
 * Handles a tap on a photo's check mark in multi select: toggleSelection adds or removes the path
 * within the maxNum limit, and the mark is then redrawn from the store instead of flipped, so an
 * add that is refused at the limit stays unchecked.
 */
package app.gallery.picker.common.listener;

import android.view.View;

import app.gallery.adapter.photo.RecyclerViewHolder;
import app.gallery.picker.common.DrawableIds;
import app.gallery.picker.common.ViewIds;
import app.gallery.picker.common.model.Photo;
import app.gallery.picker.common.selection.SelectionStore;

/**
 * A photo's check box (multi select): toggles the photo in the selection and redraws the box.
 */
public final class PhotoCheckListener implements View.OnClickListener {
    public final PhotoListAdapter adapter;
    public final int position;
    public final Photo photo;
    public final RecyclerViewHolder holder;

    public PhotoCheckListener(PhotoListAdapter adapter, int position, Photo photo,
                              RecyclerViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.photo = photo;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.toggleSelection(photo.path);
        // Only this holder's image changes; the adapter is not notified.
        holder.setImageRes(ViewIds.ivPhotoCheaked, SelectionStore.selectedPaths.contains(photo.path)
                ? DrawableIds.ic_checked : DrawableIds.ic_uncheck);
    }
}
