/*
 * A holder for one list row that inflates its layout on construction, tags the new view with
 * itself for later reuse, and caches child lookups by view id in views.
 */
package gallery.folder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ListViewHolder {
    public SparseArray<View> views = new SparseArray<>();
    public View itemView;
    public SparseArray<View> viewCache = new SparseArray<>();
    public Context context;
    public int layoutId;

    public ListViewHolder(Context context, int position, ViewGroup parent,
                          int layoutId) {
        // viewCache starts empty for each new holder, so this lookup misses and every construction
        // inflates a fresh view.
        this.itemView = viewCache.get(layoutId);
        this.context = context;
        this.layoutId = layoutId;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            viewCache.put(layoutId, itemView);
            itemView.setTag(this);
        }
    }

    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public ListViewHolder setText(int viewId, String text) {
        TextView tv = findView(viewId);
        tv.setText(text);
        return this;
    }

    public ListViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // Hidden views use GONE, so they also give up their layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Leaves itemView null, so findView must not be called on a holder built this way.
     */
    public ListViewHolder() {
    }

}
