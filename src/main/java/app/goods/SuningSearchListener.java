/*
 * Click handler on the goods details screen that opens the in-app browser on a shopping search
 * page for the current product name.
 */
package app.goods;

import android.net.Uri;
import android.view.View;

import app.util.text.StringFormatHelper;
import fun.priritix.saomadog.ui.activity.BrowserActivity;
import fun.priritix.saomadog.ui.goods.GoodsDetailsActivity;

public final class SuningSearchListener implements View.OnClickListener {
    public final GoodsDetailsActivity activity;

    public SuningSearchListener(GoodsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        GoodsDetailsActivity activity = this.activity;
        // Here the encoded name is a path segment with a trailing slash, e.g. "A B" gives
        // ".../search/A%20B/", rather than a query parameter.
        BrowserActivity.start(activity.context, "苏宁易购", StringFormatHelper.newBuilder("https://m.suning.com/search/").append(Uri.encode(activity.barCodeQueryResult.getName())).append("/").toString());
    }
}
