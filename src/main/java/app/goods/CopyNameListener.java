/*
 * Click handler that copies the product name from the goods details activity's current query
 * result to the clipboard and confirms it with a toast.
 */
package app.goods;

import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import fun.priritix.saomadog.ui.goods.GoodsDetailsActivity;

public final class CopyNameListener implements View.OnClickListener {
    public final GoodsDetailsActivity activity;

    public CopyNameListener(GoodsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        // The name is read at click time, so it matches the result the activity holds then.
        ClipboardUtils.copyText(activity.barCodeQueryResult.getName());
        ToastUtils.showShort("商品名称已复制至剪贴板");
    }

}
