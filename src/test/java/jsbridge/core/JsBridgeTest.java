/*
 * Builds a JsBridge on a Robolectric WebView and plays the page through the DefaultTransport that
 * the bridge registered as the WebView's JavaScript interface. Each call is JSON carrying
 * methodName, params and callbackId. Each answer is read as the last script evaluated in the
 * WebView, in the form window.onJsBridgeResponse(callbackId, {...}), with code 1 and data for
 * success and code 0 and message for failure. Echo covers a synchronous handler; Later parks each
 * asynchronous call in the shared started list so a test can resolve, reject or succeed it
 * afterwards.
 */
package jsbridge.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page's side: calls through the transport's JavaScript interface, answers read from the WebView. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /** Echoes the page's params with the message's method name. */
    static class Echo extends SyncHandler {
        @Override
        public void handle(BridgeMessage arguments, Responder responder) {
            // The params arrive as JSON text, so params {"n":1} give the reply text echo:{"n":1},
            // which the answer then carries escaped inside its text field.
            responder.respond(new Reply(arguments.methodName + ":" + arguments.params));
        }
    }

    static class Reply {
        final String text;

        Reply(String text) {
            this.text = text;
        }
    }

    /**
     * Static so that Later instances made by the bridge can add themselves; setUp clears it
     * because the list outlives each test.
     */
    static final List<Later> started = new ArrayList<>();

    /** Keeps each call for the test to finish later. */
    static class Later extends AsyncHandler<Map<String, String>, Reply> implements AsyncHandler.Owner {
        Map<String, String> params;

        @Override
        public AsyncHandler getOwner() {
            // Each call returns a new Later, so calls that take their handler from here keep
            // separate params, as the two calls in the async test show.
            return new Later();
        }

        @Override
        public void execute(Map<String, String> params, CallContext context) {
            // Kept so the test can build its reply from what the page sent, as in found 7.
            this.params = params;
            started.add(this);
        }

        @Override
        public void onCancel() {
        }
    }

    private WebView webView;
    private DefaultTransport page;

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        BridgeConfig config = new BridgeConfig();
        config.webView = webView;
        new JsBridge(config).registerHandler("echo", new Echo()).registerHandler("later", new Later());
        // The transport is fetched by its interface name from the WebView, where the bridge
        // registered it; the test calls it as the page would.
        page = (DefaultTransport) shadowOf(webView).getJavascriptInterface(DefaultTransport.INTERFACE_NAME);
        started.clear();
    }

    private String answer() {
        // Answers are evaluated through the main looper, so it is idled first; when nothing new
        // was evaluated, the previous script is returned again, which the checks after a second
        // completion rely on.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void syncHandlerAnswersEachCallWithItsCallbackId() {
        page.call("{\"methodName\":\"echo\",\"params\":{\"n\":1},\"callbackId\":\"cb1\"}");
        assertEquals("window.onJsBridgeResponse(\"cb1\",{\"code\":1,\"data\":{\"text\":\"echo:{\\\"n\\\":1}\"}})",
                answer());
        page.call("{\"methodName\":\"echo\",\"params\":{\"n\":2},\"callbackId\":\"cb2\"}");
        assertEquals("window.onJsBridgeResponse(\"cb2\",{\"code\":1,\"data\":{\"text\":\"echo:{\\\"n\\\":2}\"}})",
                answer());
    }

    @Test
    public void asyncHandlerResolvesOneCallAndRejectsAnotherEachOnce() {
        page.call("{\"methodName\":\"later\",\"params\":{\"id\":\"7\"},\"callbackId\":\"a\"}");
        page.call("{\"methodName\":\"later\",\"params\":{\"id\":\"\"},\"callbackId\":\"b\"}");
        assertEquals(2, started.size());
        Later first = started.get(0);
        Later second = started.get(1);

        first.resolve(new Reply("found " + first.params.get("id")));
        String resolved = "window.onJsBridgeResponse(\"a\",{\"code\":1,\"data\":{\"text\":\"found 7\"}})";
        assertEquals(resolved, answer());
        // A second completion of a call that was already resolved sends nothing, so the last
        // script is still the resolved answer.
        first.reject(new IllegalStateException("late"));
        assertEquals(resolved, answer());

        second.reject(new IllegalArgumentException("no id"));
        // A rejection answers code 0 with the exception's message and no data.
        String rejected = "window.onJsBridgeResponse(\"b\",{\"code\":0,\"message\":\"no id\"})";
        assertEquals(rejected, answer());
        second.succeed();
        assertEquals(rejected, answer());

        page.call("{\"methodName\":\"later\",\"params\":{},\"callbackId\":\"c\"}");
        // succeed with no value answers code 1 with an empty data object.
        started.get(2).succeed();
        assertEquals("window.onJsBridgeResponse(\"c\",{\"code\":1,\"data\":{}})", answer());
    }

    @Test
    public void unknownMethodGetsErrorAnswer() {
        page.call("{\"methodName\":\"missing\",\"params\":{},\"callbackId\":\"x\"}");
        // A method with no registered handler still gets an answer on its callbackId, code 0 with
        // the method name in the message.
        assertEquals("window.onJsBridgeResponse(\"x\",{\"code\":0,\"message\":\"No handler for method: missing\"})",
                answer());
    }
}
