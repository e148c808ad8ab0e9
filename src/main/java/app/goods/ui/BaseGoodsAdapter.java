/*
 * Provides a base RecyclerView adapter whose inner view holders inflate item layouts and forward
 * item clicks to a listener. Attaching to a RecyclerView stores it and supplies a layout manager
 * if needed, and detaching clears it. Each bind stores an offset between the bound position and
 * the holder's adapter position. Every holder adds that shared offset to its layout position when
 * handling a click. The listener must be set before holders are created, because each holder
 * registers its click handler only in its constructor.
 */
package app.goods.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public abstract class BaseGoodsAdapter<VH extends BaseGoodsAdapter<?>.GoodsViewHolder> extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Shared by all holders and overwritten on every bind, so clicks use the offset from the most
     * recent bind. It stays 0 until the first bind.
     */
    public int dataOffset = 0;
    public OnItemClickListener listener;
    public RecyclerView recyclerView;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public BaseGoodsAdapter(Context context) {
        this.context = context;
        // The field is assigned before the check, but a null context still ends construction with
        // the exception.
        if (context == null) {
            throw new IllegalArgumentException("are you ok?");
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // An existing layout manager is kept, and a vertical, non-reversed LinearLayoutManager is
        // set only when none is present.
        if (recyclerView.getLayoutManager() == null) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        // For example, position 5 with getAdapterPosition() at 3 stores offset 2, so a later click
        // where getLayoutPosition() gives 3 resolves to 5.
        this.dataOffset = position - viewHolder.getAdapterPosition();
        viewHolder.bindItem(position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // After detaching, any later listener call receives a null RecyclerView.
        this.recyclerView = null;
    }

    public abstract class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public GoodsViewHolder(int layoutResource) {
            // The RecyclerView serves only as the parent for layout parameters, and attachToRoot
            // is false because RecyclerView adds item views itself.
            super(LayoutInflater.from(BaseGoodsAdapter.this.context).inflate(layoutResource, BaseGoodsAdapter.this.recyclerView, false));
            View itemView = this.itemView;
            // Setting a listener later does not register clicks on holders that already exist.
            if (BaseGoodsAdapter.this.listener != null) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getLayoutPosition() + BaseGoodsAdapter.this.dataOffset;
            // This drops out-of-range results, such as -1 when the layout position is NO_POSITION
            // and the offset is 0, or an index past a shrunken list.
            if (position < 0 || position >= BaseGoodsAdapter.this.getItemCount()) {
                return;
            }
            // Only clicks on the whole item view reach the listener.
            if (view == this.itemView) {
                OnItemClickListener listener = BaseGoodsAdapter.this.listener;
                if (listener != null) {
                    listener.onItemClick(BaseGoodsAdapter.this.recyclerView, view, position);
                    return;
                }
                return;
            }
            Objects.requireNonNull(BaseGoodsAdapter.this);
        }

        @Override
        public boolean onLongClick(View view) {
            // Every branch returns false, so a long click is never consumed.
            int position = getLayoutPosition() + BaseGoodsAdapter.this.dataOffset;
            if (position < 0 || position >= BaseGoodsAdapter.this.getItemCount()) {
                return false;
            }
            if (view != this.itemView) {
                Objects.requireNonNull(BaseGoodsAdapter.this);
                return false;
            }
            Objects.requireNonNull(BaseGoodsAdapter.this);
            return false;
        }

        /**
         * Subclasses fill the holder's views for this position, and it is called only after
         * dataOffset has been updated.
         */
        public abstract void bindItem(int position);
    }
}
