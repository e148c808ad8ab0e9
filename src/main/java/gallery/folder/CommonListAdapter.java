/*
 * A generic ListView adapter base that, in getView, renders a folder list by casting itself to
 * FolderListAdapter and each item to PhotoFolder. Every row uses the first entry of layoutIds,
 * with a ListViewHolder stored as the row view's tag, so recycled views reuse their cached
 * children. Row 0 sums up all folders with a total image count, later rows show one folder each,
 * and the adapter's selectedIndex decides which row shows the indicator.
 */
package gallery.folder;

import app.gallery.picker.common.ImageLoaderProvider;
import app.gallery.picker.common.ViewIds;
import app.gallery.picker.common.listener.FolderClickListener;
import app.gallery.picker.common.listener.FolderListAdapter;
import app.gallery.picker.common.model.PhotoFolder;
import app.util.text.StringFormatHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public abstract class CommonListAdapter<T> extends BaseAdapter {
    public Context context;
    public List<T> items;
    public int[] layoutIds;

    public ListViewHolder viewHolder = new ListViewHolder();

    public CommonListAdapter(Context context, List<T> items, int... layoutIds) {
        this.context = context;
        this.items = items;
        this.layoutIds = layoutIds;
        LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = 0;
        if (layoutIds != null && layoutIds.length != 0) {
            items.get(position);
            // All rows share the first layout id, and any further ids are ignored.
            layoutId = layoutIds[0];
        } else {
            items.get(position);
        }

        ListViewHolder holder;
        if (convertView == null) {
            holder = new ListViewHolder(context, position, parent, layoutId);
        } else {
            // A recycled view's tag holds the holder made for it; a holder built for another
            // layout is replaced, which inflates a new view.
            holder = (ListViewHolder) convertView.getTag();
            if (holder.layoutId != layoutId) {
                holder = new ListViewHolder(context, position, parent, layoutId);
            }
        }
        viewHolder = holder;

        // 该适配器只用于文件夹列表
        T item = items.get(position);
        FolderListAdapter folderAdapter = (FolderListAdapter) this;
        PhotoFolder folder = (PhotoFolder) item;
        if (position == 0) {
            holder.setText(ViewIds.tvFolderName, "\u6240\u6709\u56fe\u7247");
            int tvImageNum = ViewIds.tvImageNum;
            StringBuilder builder = StringFormatHelper.newBuilder("\u5171");
            List<PhotoFolder> folders = folderAdapter.folders;
            int imageCount;
            // Sums the images of all folders: folders with 3 and 5 images give 8, and a null or
            // empty list gives 0.
            if (folders != null && folders.size() > 0) {
                imageCount = 0;
                for (PhotoFolder each : folderAdapter.folders) {
                    imageCount += each.images.size();
                }
            } else {
                imageCount = 0;
            }
            holder.setText(tvImageNum, builder.append(imageCount).append("\u5f20").toString());
            ImageView folderImage = holder.findView(ViewIds.ivFolder);
            // Row 0 shows the cover of the item at index 0.
            if (folderAdapter.folders.size() > 0) {
                ImageLoaderProvider.getLoader()
                        .displayImage(folderAdapter.activity, folder.cover.path, folderImage);
            }
        } else {
            holder.setText(ViewIds.tvFolderName, folder.name);
            holder.setText(ViewIds.tvImageNum,
                    StringFormatHelper.newBuilder("\u5171").append(folder.images.size())
                    .append("\u5f20").toString());
            ImageView folderImage = holder.findView(ViewIds.ivFolder);
            if (folderAdapter.folders.size() > 0) {
                ImageLoaderProvider.getLoader()
                        .displayImage(folderAdapter.activity, folder.cover.path, folderImage);
            }
        }
        // The divider is hidden only on the last row: with 4 rows, position 3 shows none.
        holder.setVisible(ViewIds.viewLine, position != folderAdapter.getCount() - 1);
        if (folderAdapter.selectedIndex == position) {
            holder.setVisible(ViewIds.indicator, true);
        } else {
            holder.setVisible(ViewIds.indicator, false);
        }
        // valueAt(0) is the holder's inflated root, the only entry its viewCache holds, so a click
        // anywhere on the row reaches FolderClickListener.
        holder.viewCache.valueAt(0)
                .setOnClickListener(new FolderClickListener(folderAdapter, position));
        // Returns that same root view, looked up by layout id in the holder just stored in
        // viewHolder.
        return viewHolder.viewCache.get(layoutId);
    }
}
