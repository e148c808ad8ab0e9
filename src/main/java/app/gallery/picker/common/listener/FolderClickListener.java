package app.gallery.picker.common.listener;

import android.view.View;

/**
 * A folder row: marks it chosen and shows its pictures (row 0: all pictures).
 */
public final class FolderClickListener implements View.OnClickListener {
    public final FolderListAdapter adapter;
    public final int position;

    public FolderClickListener(FolderListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();
        adapter.activity.showFolder(adapter.items.get(position));
    }
}
