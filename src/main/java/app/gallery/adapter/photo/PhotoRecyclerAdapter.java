/*
 * A generic RecyclerView adapter base that inflates one of its given layouts for each view type,
 * and in onBindViewHolder fills rows for a photo grid by casting itself to PhotoListAdapter and
 * each item to Photo. Holders are built through RecyclerViewHolder, which tags its item view with
 * itself, so onCreateViewHolder can pick up a holder already attached to that view. View types -1
 * and -2 act as header and footer: binding skips them, and in a GridLayoutManager they span the
 * full row. The state of each check icon is read by photo path from the shared
 * SelectionStore.selectedPaths.
 */
package app.gallery.adapter.photo;

import app.gallery.picker.common.DrawableIds;
import app.gallery.picker.common.ImageLoaderProvider;
import app.gallery.picker.common.ViewIds;
import app.gallery.picker.common.listener.PhotoCheckListener;
import app.gallery.picker.common.listener.PhotoClickListener;
import app.gallery.picker.common.listener.PhotoListAdapter;
import app.gallery.picker.common.listener.TakePhotoClickListener;
import app.gallery.picker.common.model.Photo;
import app.gallery.picker.common.selection.SelectionStore;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * Subclasses supply getItemViewType, and its result indexes layoutIds, so type 0 uses the first
 * layout id passed to the constructor.
 */
public abstract class PhotoRecyclerAdapter<T> extends RecyclerView.Adapter {

    public Context context;
    public List<T> items;
    public int[] layoutIds;

    /**
     * getItemViewType results of -1 and -2 mark rows that are not bound and that take all of
     * the grid's spans.
     */
    public int HEADER = -1;
    public int FOOTER = -2;

    /**
     * onCreateViewHolder looks this up by layout id, and on a miss it inflates a new view.
     */
    public SparseArray<View> viewCache = new SparseArray<>();

    public LayoutInflater inflater;

    public PhotoRecyclerAdapter(Context context, List<T> items,
                                int... layoutIds) {
        this.context = context;
        this.items = items;
        this.layoutIds = layoutIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType selects an entry of layoutIds, so it must not be negative; the header and
        // footer types -1 and -2 are rejected here.
        if (viewType < 0 || viewType > layoutIds.length) {
            throw new ArrayIndexOutOfBoundsException("layoutIndex");
        }

        if (layoutIds.length == 0) {
            throw new IllegalArgumentException("not layoutId");
        }

        int layoutId = layoutIds[viewType];

        View itemView = viewCache.get(layoutId);
        if (itemView == null) {
            itemView = inflater.inflate(layoutId, parent, false);
        }

        // A view that already carries a RecyclerViewHolder for the same layout keeps it; otherwise
        // a new holder is built, which also sets itself as the view's tag.
        RecyclerViewHolder viewHolder = (RecyclerViewHolder) itemView.getTag();
        if (viewHolder == null || viewHolder.layoutId != layoutId) {
            viewHolder = new RecyclerViewHolder(context, layoutId, itemView);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
        if (getItemViewType(position) == -1 || getItemViewType(position) == -2) {
            return;
        }

        // 该适配器只用于照片列表
        T item = items.get(position);
        PhotoListAdapter photoAdapter = (PhotoListAdapter) this;
        Photo photo = (Photo) item;
        // With showCamera on, position 0 becomes the take-photo tile, but its Photo is still read
        // from items, so the list must hold an entry at index 0.
        if (position == 0 && photoAdapter.showCamera) {
            ImageView takePhoto = holder.findView(ViewIds.ivTakePhoto);
            takePhoto.setImageResource(DrawableIds.ic_take_photo);
            takePhoto.setOnClickListener(new TakePhotoClickListener(photoAdapter, position, photo));
        } else {
            // The check icon gets its own listener only in multi-select mode; taps elsewhere on
            // the row go to PhotoClickListener.
            if (photoAdapter.multiSelect) {
                holder.findView(ViewIds.ivPhotoCheaked)
                        .setOnClickListener(new PhotoCheckListener(photoAdapter, position,
                        photo, holder));
            }
            holder.itemView.setOnClickListener(new PhotoClickListener(photoAdapter, position, photo));
            ImageView image = holder.findView(ViewIds.ivImage);
            // Image loading goes to whatever loader ImageLoaderProvider returns, keyed by the
            // photo's path.
            ImageLoaderProvider.getLoader().displayImage(photoAdapter.activity, photo.path, image);
            if (photoAdapter.multiSelect) {
                int ivPhotoCheaked = ViewIds.ivPhotoCheaked;
                holder.findView(ivPhotoCheaked).setVisibility(View.VISIBLE);
                // A photo counts as checked by its path, not its position, so rebinding after the
                // path set changes updates the icon.
                if (SelectionStore.selectedPaths.contains(photo.path)) {
                    holder.setImageRes(ivPhotoCheaked, DrawableIds.ic_checked);
                } else {
                    holder.setImageRes(ivPhotoCheaked, DrawableIds.ic_uncheck);
                }
            } else {
                // GONE rather than INVISIBLE, so in single-select mode the icon takes no space.
                holder.findView(ViewIds.ivPhotoCheaked).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer rows take every span and all others take one; with a span
                    // count of 4, a header fills its row and photos sit four to a row.
                    return PhotoRecyclerAdapter.this.getItemViewType(position) == -1
                            || PhotoRecyclerAdapter.this.getItemViewType(position) == -2
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        RecyclerView.ViewHolder holder = viewHolder;
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) params;
            // In a staggered grid only the row at layout position 0 spans all columns; every other
            // attached row has full span cleared, which matters because holders are recycled
            // across positions.
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }
}
