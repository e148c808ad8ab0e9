/*
 * Click handler on the goods details screen that opens the in-app browser on a search results page
 * for the current product name.
 */
package app.goods;

import android.net.Uri;
import android.view.View;

import app.util.text.StringFormatHelper;
import fun.priritix.saomadog.ui.activity.BrowserActivity;
import fun.priritix.saomadog.ui.goods.GoodsDetailsActivity;

public final class BaiduSearchListener implements View.OnClickListener {
    public final GoodsDetailsActivity activity;

    public BaiduSearchListener(GoodsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        GoodsDetailsActivity activity = this.activity;
// Uri.encode percent-escapes the name so spaces, ampersands and non-ASCII text stay inside the
// query value, e.g. "A B" becomes "A%20B".
BrowserActivity.start(activity.context, "百度", StringFormatHelper.newBuilder("https://www.baidu.com/s?wd=").append(Uri.encode(activity.barCodeQueryResult.getName())).toString());
    }
}
