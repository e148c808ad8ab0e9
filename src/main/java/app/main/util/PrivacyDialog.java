/*
 * Shows the privacy policy page in a WebView inside a plain dialog that has a single close button.
 */
package app.main.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 隐私政策弹窗：WebView 加载隐私政策页面
 */
public class PrivacyDialog {
    public final Context context;

    public PrivacyDialog(Context context) {
        this.context = context;
    }

    /**
     * @param needAgree 设置页传 false：仅供阅读，可取消，以 关闭 按钮关闭（首次启动的 同意/拒绝 弹窗由 MainActivity 显示）
     */
    public void show(boolean needAgree) {
        // A new WebView is made on each call, sized to the full width and to the height of its
        // content.
        WebView webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.loadUrl("http://app-host.example/app/scanner/ysxy.html");
        // The positive button has a null listener, so a tap just dismisses the dialog.
        // setCancelable is left unchanged, so back and outside taps also close it.
        new AlertDialog.Builder(context).setView(webView)
                .setPositiveButton("关闭", null)
                .show();
    }
}
