/*
 * List adapter on BaseGoodsAdapter that sizes itself from the public items list, which subclasses
 * or callers assign.
 */
package app.main.base;

import app.goods.ui.BaseGoodsAdapter;

import android.content.Context;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseGoodsAdapter<BaseGoodsAdapter<?>.GoodsViewHolder> {

    public BaseListAdapter(Context context) {
        super(context);
    }

    public List<T> items;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows show before items is set.
        return items == null ? 0 : items.size();
    }

    public abstract class BaseHolder extends BaseGoodsAdapter<BaseGoodsAdapter<?>.GoodsViewHolder>.GoodsViewHolder {
        public BaseHolder(int layoutId) {
            super(layoutId);
        }
    }
}
