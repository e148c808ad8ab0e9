/*
 * Click listener that copies its fixed URL to the clipboard and shows a short toast saying the
 * download link was copied.
 */
package app.main.util;

import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;

public final class CopyUrlListener implements View.OnClickListener {
    public final String url;

    public CopyUrlListener(String url) {
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        ClipboardUtils.copyText(url);
        ToastUtils.showShort("下载链接已复制至剪贴板");
    }
}
