/*
 * Runs a script or loads a URL in a WebView, ignoring any error either path throws.
 */
package app.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

public class WebViewUtils {

    public static final BaseCompat COMPAT = new KitKatCompat();

    public static class BaseCompat {

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static class KitKatCompat extends BaseCompat {

    }

    public static void loadJsOrUrl(WebView webView, String jsOrUrl) {
        if (webView != null) {
            boolean loadUrl = true;
            // "javascript:" strings go to evaluateJavascript with no result callback. If that
            // throws, for example on platforms that lack the method, loadUrl runs them instead.
            if (jsOrUrl != null && jsOrUrl.startsWith("javascript:")) {
                try {
                    webView.evaluateJavascript(jsOrUrl, null);
                    loadUrl = false;
                } catch (Throwable t1) {
                }
            }
            // Plain URLs, and scripts that could not be evaluated, go through loadUrl
            if (loadUrl) {
                try {
                    webView.loadUrl(jsOrUrl);
                } catch (Throwable t2) {
                }
            }
        }
    }
}
