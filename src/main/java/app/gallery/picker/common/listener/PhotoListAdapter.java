/*
 * Backs the photo grid with the activity's photos list and two item layouts; PhotoClickListener
 * reads multiSelect, and getItemViewType reads showCamera.
 */
package app.gallery.picker.common.listener;

import app.gallery.adapter.photo.PhotoRecyclerAdapter;
import app.gallery.picker.PhotoPickerActivity;
import app.gallery.picker.common.model.Photo;

import fun.priritix.saomadag.R;

import java.util.List;

/**
 * The picker's photo grid: view type 0 is the camera tile (position 0 when showCamera), 1 a photo.
 */
public class PhotoListAdapter extends PhotoRecyclerAdapter<Photo> {
    public PhotoPickerActivity activity;
    public boolean showCamera;
    public boolean multiSelect;

    public PhotoListAdapter(PhotoPickerActivity activity, List<Photo> photos, boolean showCamera,
                            boolean multiSelect) {
        super(activity, photos, R.layout.item_picker_camera, R.layout.item_picker_photo);
        this.activity = activity;
        this.showCamera = showCamera;
        this.multiSelect = multiSelect;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the camera tile only when showCamera is set; otherwise every position,
        // including 0, is a photo.
        return position == 0 && showCamera ? 0 : 1;
    }
}
