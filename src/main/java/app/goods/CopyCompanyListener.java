/*
 * Click handler on the goods details screen that copies the product's company field from the
 * activity's current query result to the clipboard.
 */
package app.goods;

import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import fun.priritix.saomadog.ui.goods.GoodsDetailsActivity;

public final class CopyCompanyListener implements View.OnClickListener {
    public final GoodsDetailsActivity activity;

    public CopyCompanyListener(GoodsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        // The result is read at click time, so whatever result the activity holds then is copied.
        ClipboardUtils.copyText(activity.barCodeQueryResult.getCompany());
        ToastUtils.showShort("商品供应商已复制至剪贴板");
    }

}
