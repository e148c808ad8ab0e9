/*
 * Click handler that copies the product's reference price, with a unit suffix, from the goods
 * details activity's current result to the clipboard.
 */
package app.goods;

import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import fun.priritix.saomadog.ui.goods.GoodsDetailsActivity;

public final class CopyPriceListener implements View.OnClickListener {
    public final GoodsDetailsActivity activity;

    public CopyPriceListener(GoodsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        // String concatenation adds the suffix to whatever getPrice returns, e.g. 12.5 is copied
        // as "12.5" followed by the suffix.
        ClipboardUtils.copyText(activity.barCodeQueryResult.getPrice() + "元");
        ToastUtils.showShort("参考价格已复制至剪贴板");
    }

}
