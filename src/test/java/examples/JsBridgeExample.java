package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jsbridge.core.AsyncHandler;
import jsbridge.core.BridgeConfig;
import jsbridge.core.BridgeMessage;
import jsbridge.core.CallContext;
import jsbridge.core.DefaultTransport;
import jsbridge.core.JsBridge;
import jsbridge.core.Responder;
import jsbridge.core.SyncHandler;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The JS bridge's caller: a screen's WebView gets a JsBridge with a sync handler ("sum") and an
 * async one ("greet", answered later from a worker thread). The page's side calls the transport's
 * JavaScript interface and reads the JavaScript that the WebView is given. An example, not a test:
 * `mvn -B test -Dtest=JsBridgeExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeExample {
    static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** Adds the page's a and b. */
    static class Sum extends SyncHandler {
        @Override
        public void handle(BridgeMessage arguments, Responder responder) {
            try {
                JSONObject params = new JSONObject(arguments.params);
                responder.respond(new JSONObject().put("sum", params.getInt("a") + params.getInt("b")));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** Greets the page's name from a worker thread; an empty name is rejected. */
    static class Greet extends AsyncHandler<Map<String, String>, Map<String, String>> implements AsyncHandler.Owner {
        @Override
        public AsyncHandler getOwner() {
            return new Greet();
        }

        @Override
        public void execute(Map<String, String> params, CallContext context) {
            worker.execute(() -> {
                String name = params.get("name");
                if (name.isEmpty()) reject(new IllegalArgumentException("name is empty"));
                else resolve(Collections.singletonMap("greeting", "Hello, " + name));
            });
        }

        @Override
        public void onCancel() {
        }
    }

    @Test
    public void run() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        BridgeConfig config = new BridgeConfig();
        config.webView = webView;
        new JsBridge(config).registerHandler("sum", new Sum()).registerHandler("greet", new Greet());

        DefaultTransport page = (DefaultTransport) shadowOf(webView).getJavascriptInterface(DefaultTransport.INTERFACE_NAME);
        call(page, webView, "{\"methodName\":\"sum\",\"params\":{\"a\":2,\"b\":3},\"callbackId\":\"1\"}");
        call(page, webView, "{\"methodName\":\"sum\",\"params\":{\"a\":40,\"b\":2},\"callbackId\":\"2\"}");
        call(page, webView, "{\"methodName\":\"greet\",\"params\":{\"name\":\"Ada\"},\"callbackId\":\"3\"}");
        call(page, webView, "{\"methodName\":\"greet\",\"params\":{\"name\":\"\"},\"callbackId\":\"4\"}");
        call(page, webView, "{\"methodName\":\"share\",\"params\":{},\"callbackId\":\"5\"}");
        worker.shutdown();
    }

    /** Sends one call as the page would and waits for the JavaScript that answers it. */
    private static void call(DefaultTransport page, WebView webView, String message) throws InterruptedException {
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        System.out.println("page -> " + message);
        page.call(message);
        long deadline = System.currentTimeMillis() + 5000;
        while (Objects.equals(before, shadowOf(webView).getLastEvaluatedJavascript())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("page <- " + shadowOf(webView).getLastEvaluatedJavascript());
    }
}
