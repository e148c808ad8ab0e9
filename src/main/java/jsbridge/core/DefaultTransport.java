package jsbridge.core;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import common.util.ExceptionReporter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WebView transport. The page calls {@code JsBridge.call(JSON.stringify({methodName, params,
 * callbackId}))}; each answer comes back as {@code window.onJsBridgeResponse(callbackId, answer)},
 * evaluated on the main thread.
 */
public class DefaultTransport extends BridgeTransport {
    public static final String INTERFACE_NAME = "JsBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;

    @Override
    public void init(BridgeConfig config, Object extra) {
        super.init(config, extra);
        webView = config.webView;
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    @JavascriptInterface
    public void call(String json) {
        try {
            JSONObject object = new JSONObject(json);
            BridgeMessage.Builder builder = new BridgeMessage.Builder();
            builder.methodName = object.optString("methodName");
            builder.params = object.optString("params");
            builder.callbackId = object.optString("callbackId");
            dispatcher.dispatch(builder.build());
        } catch (JSONException e) {
            // Without a callback id there is no one to answer.
            ExceptionReporter.report(e);
        }
    }

    @Override
    public void sendResponse(String json, BridgeMessage message) {
        String script = "window.onJsBridgeResponse(" + JSONObject.quote(message.callbackId) + "," + json + ")";
        mainHandler.post(() -> webView.evaluateJavascript(script, null));
    }
}
