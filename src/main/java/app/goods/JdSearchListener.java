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

public final class JdSearchListener implements View.OnClickListener {
    public final GoodsDetailsActivity activity;

    public JdSearchListener(GoodsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        GoodsDetailsActivity activity = this.activity;
        // The name is percent-encoded before being appended as the keyword value, e.g. "A B"
        // becomes "A%20B", so symbols can't split the query.
        BrowserActivity.start(activity.context, "京东", StringFormatHelper.newBuilder("https://so.m.jd.com/ware/search.action?keyword=").append(Uri.encode(activity.barCodeQueryResult.getName())).toString());
    }
}
