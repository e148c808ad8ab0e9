package app.main.util;

import app.main.listeners.AgreePrivacyListener;
import app.main.listeners.ExitAppListener;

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
     * @param needAgree true 时如首次启动，只能以 同意/拒绝 关闭；false 时仅供阅读
     */
    public void show(boolean needAgree) {
        WebView webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.loadUrl("http://app-host.example/app/scanner/ysxy.html");
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(webView).setCancelable(!needAgree);
        if (needAgree) {
            builder.setPositiveButton("同意", AgreePrivacyListener.INSTANCE)
                    .setNegativeButton("拒绝", ExitAppListener.INSTANCE);
        } else {
            builder.setPositiveButton("关闭", null);
        }
        builder.show();
    }
}
