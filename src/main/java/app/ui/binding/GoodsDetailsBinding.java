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

    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final WrapRecyclerView recyclerView;

    @NonNull
    public final ImageView iconOne;

    @NonNull
    public final ImageView iconTwo;

    @NonNull
    public final ImageView iconThree;

    @NonNull
    public final ImageView iconFour;

    @NonNull
    public final ImageView iconFive;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final TextView labelFour;

    /**
     * Five ImageView and four TextView arguments are matched by position and follow the field
     * order. Passing two of the same type in the wrong order compiles without error and silently
     * puts icons or labels in the wrong slots.
     */
    public GoodsDetailsBinding(
            @NonNull ScrollView rootView,
            @NonNull LinearLayout contentLayout,
            @NonNull LinearLayout footerLayout,
            @NonNull WrapRecyclerView recyclerView,
            @NonNull ImageView iconOne,
            @NonNull ImageView iconTwo,
            @NonNull ImageView iconThree,
            @NonNull ImageView iconFour,
            @NonNull ImageView iconFive,
            @NonNull TextView labelOne,
            @NonNull TextView labelTwo,
            @NonNull TextView labelThree,
            @NonNull TextView labelFour) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.recyclerView = recyclerView;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
    }

    @NonNull
    public static GoodsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_goods_details, null, false);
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
        return rootView;
    }
}
