/*
 * Click handler on the goods details screen that opens the in-app browser on a mobile shopping
 * search page for the current product name.
 */
package app.goods;

import android.net.Uri;
import android.view.View;

import app.util.text.StringFormatHelper;
import fun.priritix.saomadog.ui.activity.BrowserActivity;
import fun.priritix.saomadog.ui.goods.GoodsDetailsActivity;

public final class TaobaoSearchListener implements View.OnClickListener {
    public final GoodsDetailsActivity activity;

    public TaobaoSearchListener(GoodsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        GoodsDetailsActivity activity = this.activity;
        // The name is percent-encoded as the q value, e.g. "A B" becomes "A%20B", so spaces and
        // ampersands can't break the query string.
        BrowserActivity.start(activity.context, "淘宝", StringFormatHelper.newBuilder("https://s.m.taobao.com/h5?q=").append(Uri.encode(activity.barCodeQueryResult.getName())).toString());
    }
}
