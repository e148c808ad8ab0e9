/*
 * Holds the goods details page's views, found once by id and kept in final fields. inflate builds
 * the ScrollView from the layout resource, looks up the twelve child views and hands them to the
 * constructor in field order. getRoot returns that ScrollView for the host to display.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.widget.layout.WrapRecyclerView;

import fun.priritix.saomadag.R;

/**
 * The root is a ScrollView, so getRoot returns a ScrollView rather than the LinearLayout most
 * sibling bindings use.
 */
public final class GoodsDetailsBinding
        implements ViewBinding {

    /**
     * The inflated layout's root, returned by getRoot.
     */
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final LinearLayout addressLayout;

    @NonNull
    public final LinearLayout copyInfoLayout;

    /**
     * Kept as WrapRecyclerView, so its own methods can be called without a cast.
     */
    @NonNull
    public final WrapRecyclerView recyclerView;

    @NonNull
    public final ImageView baiduIcon;

    @NonNull
    public final ImageView jdIcon;

    @NonNull
    public final ImageView suningIcon;

    @NonNull
    public final ImageView taobaoIcon;

    @NonNull
    public final ImageView tmallIcon;

    @NonNull
    public final TextView addressLabel;

    @NonNull
    public final TextView companyLabel;

    @NonNull
    public final TextView nameLabel;

    @NonNull
    public final TextView priceLabel;

    /**
     * Five ImageView and four TextView arguments are matched by position and follow the field
     * order. Passing two of the same type in the wrong order compiles without error and silently
     * puts icons or labels in the wrong slots.
     */
    public GoodsDetailsBinding(
            @NonNull ScrollView rootView,
            @NonNull LinearLayout addressLayout,
            @NonNull LinearLayout copyInfoLayout,
            @NonNull WrapRecyclerView recyclerView,
            @NonNull ImageView baiduIcon,
            @NonNull ImageView jdIcon,
            @NonNull ImageView suningIcon,
            @NonNull ImageView taobaoIcon,
            @NonNull ImageView tmallIcon,
            @NonNull TextView addressLabel,
            @NonNull TextView companyLabel,
            @NonNull TextView nameLabel,
            @NonNull TextView priceLabel) {
        // These are plain assignments with no null checks, so @NonNull is a contract on the caller
        // and is not enforced here.
        this.rootView = rootView;
        this.addressLayout = addressLayout;
        this.copyInfoLayout = copyInfoLayout;
        this.recyclerView = recyclerView;
        this.baiduIcon = baiduIcon;
        this.jdIcon = jdIcon;
        this.suningIcon = suningIcon;
        this.taobaoIcon = taobaoIcon;
        this.tmallIcon = tmallIcon;
        this.addressLabel = addressLabel;
        this.companyLabel = companyLabel;
        this.nameLabel = nameLabel;
        this.priceLabel = priceLabel;
    }

    @NonNull
    public static GoodsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the view is returned unattached, and the
        // root's layout_ attributes from the XML are not applied.
        View view = inflater.inflate(R.layout.activity_goods_details, null, false);
        // The root cast throws ClassCastException if the layout's root is not a ScrollView. Each
        // findViewById result is cast to its parameter's type, so a view of another type also
        // throws, while an id missing from the layout passes null despite @NonNull.
        return new GoodsDetailsBinding((ScrollView) view, view.findViewById(R.id.ll_goods_addr),
                view.findViewById(R.id.ll_copy_info), view.findViewById(R.id.rv_goods_list),
                view.findViewById(R.id.iv_search_baidu), view.findViewById(R.id.iv_search_jd),
                view.findViewById(R.id.iv_search_suning), view.findViewById(R.id.iv_search_taobao),
                view.findViewById(R.id.iv_search_tmall), view.findViewById(R.id.tv_goods_addr),
                view.findViewById(R.id.tv_goods_company), view.findViewById(R.id.tv_goods_name),
                view.findViewById(R.id.tv_goods_price));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Always the same ScrollView that was passed to the constructor, never a new view.
        return rootView;
    }
}
