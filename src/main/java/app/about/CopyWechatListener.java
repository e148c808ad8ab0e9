/*
 * Click handler for the about screen that copies a string resource, resolved through the activity,
 * to the clipboard and then confirms the copy with a short toast.
 */
package app.about;

import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.ui.about.AboutActivity;

public final class CopyWechatListener implements View.OnClickListener {
    public final AboutActivity activity;

    public CopyWechatListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        ClipboardUtils.copyText(activity.getString(R.string.wechat));
        ToastUtils.showShort("已复制至剪贴板");

    }

}
