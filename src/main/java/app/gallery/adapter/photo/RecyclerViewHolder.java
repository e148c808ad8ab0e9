/*
 * A view holder that caches child views by id, so repeated findView calls skip findViewById, and
 * tags its item view with itself so the photo adapter can get it back from the view.
 */
package app.gallery.adapter.photo;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public SparseArray<View> viewCache = new SparseArray<>();
    public int layoutId;
    public Context context;
    public View itemView;

    public RecyclerViewHolder(Context context, int layoutId,
                              View itemView) {
        super(itemView);
        this.context = context;
        this.layoutId = layoutId;
        this.itemView = itemView;
        itemView.setTag(this);
    }

    public RecyclerViewHolder setImageRes(int viewId, int resId) {
        ImageView iv = findView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    /**
     * The unchecked cast lets callers assign the result to any View subtype; a wrong type fails
     * with ClassCastException at the call site.
     */
    public <V extends View> V findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (V) view;
    }
}
