/*
 * Click handler on the goods details screen that opens the in-app browser on a product search page
 * for the current product name.
 */
package app.goods;

import android.net.Uri;
import android.view.View;

import app.util.text.StringFormatHelper;
import fun.priritix.saomadog.ui.activity.BrowserActivity;
import fun.priritix.saomadog.ui.goods.GoodsDetailsActivity;

public final class TmallSearchListener implements View.OnClickListener {
public final GoodsDetailsActivity activity;

    public TmallSearchListener(GoodsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        GoodsDetailsActivity activity = this.activity;
        // The URL already has a fixed type parameter, so the encoded name becomes the value of the
        // second parameter, q.
        BrowserActivity.start(activity.context, "天猫", StringFormatHelper.newBuilder("https://list.tmall.com/search_product.htm?type=p&q=").append(Uri.encode(activity.barCodeQueryResult.getName())).toString());
    }
}
