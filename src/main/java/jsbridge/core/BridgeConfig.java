package jsbridge.core;

import android.webkit.WebView;

/**
 * What a JsBridge is built from: the page's WebView (or a transport of the caller's), the debug flag
 * and the handler that gets what the bridge reports.
 */
public class BridgeConfig {
    public WebView webView;
    public BridgeTransport transport;
    public boolean debug;
    public Thread.UncaughtExceptionHandler crashHandler;
}
