package app.goods.ui;

import app.main.model.ProjectInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.text.StringFormatHelper;

import fun.priritix.saomadog.ui.activity.BrowserActivity;
import fun.priritix.saomadog.ui.goods.GoodsDetailsActivity$1;

import java.util.Objects;

/**
 * Maps click positions back to data positions through dataOffset, which the most recent bind sets.
 */
public abstract class BaseGoodsAdapter<VH extends BaseGoodsAdapter<?>.GoodsViewHolder> extends RecyclerView.u548cu8c10 {
    public final Context context;
    public int dataOffset = 0;
    public OnItemClickListener listener;
    public RecyclerView recyclerView;

    public interface OnItemClickListener {
    }

    /**
     * Holders inflate their layouts from this context, so a null context is rejected.
     */
    public BaseGoodsAdapter(Context context) {
        this.context = context;
        if (context == null) {
            throw new IllegalArgumentException("are you ok?");
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.u548cu8c10
    public void OooO0oO(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A layout manager the caller has already set is kept.
        if (recyclerView.getLayoutManager() == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(1, false);
            this.recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.u548cu8c10
    public void OooO0oo(RecyclerView.n holder, int position) {
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        // For example, position 5 with OooO0o0() at 3 stores offset 2, so a later click where
        // OooO0o() gives 3 resolves to 5.
        this.dataOffset = position - viewHolder.OooO0o0();
        viewHolder.bindItem(position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.u548cu8c10
    public void OooOO0(RecyclerView recyclerView) {
        // Holders created after this inflate with no parent view.
        this.recyclerView = null;
    }

    public abstract class GoodsViewHolder extends RecyclerView.n implements View.OnClickListener, View.OnLongClickListener {
        public GoodsViewHolder(int layoutResource) {
            super(LayoutInflater.from(BaseGoodsAdapter.this.context).inflate(layoutResource, BaseGoodsAdapter.this.recyclerView, false));
            View itemView = this.OooO;
            // A listener set after a holder is created is never attached to that holder's view.
            if (BaseGoodsAdapter.this.listener != null) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            int position = OooO0o() + BaseGoodsAdapter.this.dataOffset;
            if (position < 0 || position >= BaseGoodsAdapter.this.OooO0OO()) {
                return;
            }
            if (view == this.OooO) {
                OnItemClickListener listener = BaseGoodsAdapter.this.listener;
                if (listener != null) {
                    // Any listener that is not a GoodsDetailsActivity$1 fails this cast.
                    GoodsDetailsActivity$1 clickListener = (GoodsDetailsActivity$1) listener;
                    // goodsList must be indexed the same way as the adapter positions.
                    ProjectInfo item = clickListener.this$0.goodsAdapter.goodsList.get(position);
                    // Opens the coupon link, falling back to the item link when there is none.
                    BrowserActivity.start(clickListener.this$0.context, "\u63a8\u8350\u5546\u54c1/\u4f18\u60e0\u5238",
                            StringFormatHelper.newBuilder("https:")
                                    .append(TextUtils.isEmpty(item.couponUrl) ? item.itemUrl : item.couponUrl).toString());
                    return;
                }
                return;
            }
            Objects.requireNonNull(BaseGoodsAdapter.this);
        }

        /**
         * Always returns false, so long presses are never consumed.
         */
        @Override
        public boolean onLongClick(View view) {
            int position = OooO0o() + BaseGoodsAdapter.this.dataOffset;
            if (position < 0 || position >= BaseGoodsAdapter.this.OooO0OO()) {
                return false;
            }
            if (view != this.OooO) {
                Objects.requireNonNull(BaseGoodsAdapter.this);
                return false;
            }
            Objects.requireNonNull(BaseGoodsAdapter.this);
            return false;
        }

        public abstract void bindItem(int position);
    }
}
