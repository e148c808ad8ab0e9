/*
 * Click handler that copies the share text built by the goods details activity to the clipboard
 * and then confirms the copy with a short toast.
 */
package app.goods;

import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import fun.priritix.saomadog.ui.goods.GoodsDetailsActivity;

public final class CopyInfoListener implements View.OnClickListener {
    public final GoodsDetailsActivity activity;

    public CopyInfoListener(GoodsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        // The share text is rebuilt by the activity on every click, not cached here.
        ClipboardUtils.copyText(activity.buildShareText());
        ToastUtils.showShort("商品信息已复制至剪贴板");
    }

}
