package app.gallery.picker.common.listener;

import app.gallery.picker.PhotoPickerActivity;
import app.gallery.picker.common.model.PhotoFolder;

import fun.priritix.saomadag.R;

import gallery.folder.CommonListAdapter;

import java.util.List;

/**
 * The picker's folder list. Its rows are the "all pictures" entry followed by the folders; folders
 * holds the folders alone, so the first row's count is their sum.
 */
public class FolderListAdapter extends CommonListAdapter<PhotoFolder> {
    public PhotoPickerActivity activity;
    public List<PhotoFolder> folders;
    public int selectedIndex;

    public FolderListAdapter(PhotoPickerActivity activity, List<PhotoFolder> rows,
                             List<PhotoFolder> folders) {
        super(activity, rows, R.layout.item_picker_folder);
        this.activity = activity;
        this.folders = folders;
    }
}
