/*
 * Serves two PNGs from a local PngServer and sends each request through load(), which builds an
 * ImageRequest for a fresh ImageView, records listener steps and the callback result, and runs the
 * main looper until the result arrives. Each printed line shows which loading steps ran, the
 * outcome, how many server requests this load caused, and the size of the bitmap in the view. A
 * request count of zero separates a cache hit from a network fetch.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import app.image.PngServer;
import app.image.core.ImageCallback;
import app.image.core.ImageConfig;
import app.image.core.RequestListener;
import app.image.core.Result;
import app.image.core.request.ImageFactory;
import app.image.core.request.ImageRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The image loader's caller: serves two PNG files on 127.0.0.1, loads each into an ImageView,
 * loads the first again from the memory cache, then, with a new factory's empty memory, from the
 * disk cache, and asks for a missing one. Prints what came back. An example, not a test:
 * `mvn -B test -Dtest=ImageExample`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageExample {

    @Test
    public void run() throws Exception {
        PngServer server = new PngServer();
        String red = server.add("/red.png", 64, 48, Color.RED);
        String blue = server.add("/blue.png", 120, 80, Color.BLUE);
        Context context = RuntimeEnvironment.getApplication();
        // Built only for its effect; the reference is not kept.
        new ImageFactory(context, new ImageConfig.Builder().build());

        load(context, red, "red", server);
        load(context, blue, "blue", server);
        // The same URL and key again, expected to cost no server request.
        load(context, red, "red", server);
        System.out.println("-- new factory: empty memory, same disk cache under " + context.getFilesDir() + "/image");
        new ImageFactory(context, new ImageConfig.Builder().build());
        load(context, red, "red", server);
        // Never added to the server, so this exercises onFailure.
        load(context, server.url("/missing.png"), "missing", server);
        server.stop();
    }

    private void load(Context context, String url, String key, PngServer server) throws InterruptedException {
        // Taken before the request, so the later difference counts only this load's requests.
        int before = server.requests.get();
        // Thread-safe lists, because the listener and callback may add entries while this thread
        // polls outcome.
        List<String> steps = new CopyOnWriteArrayList<>();
        List<String> outcome = new CopyOnWriteArrayList<>();
        ImageView view = new ImageView(context);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.url = url;
        builder.key = key;
        // Every load asks for 64x48: the red image already has that size and the blue one (120x80)
        // does not, so the printed size shows what the loader returns.
        builder.width = 64;
        builder.height = 48;
        builder.listener = new RequestListener() {
            public void onStart(String step, ImageRequest request) {
                steps.add(step);
            }

            // Only start steps are recorded.
            public void onFinish(String step, ImageRequest request) {
            }
        };
        builder.callback = new ImageCallback<Bitmap>() {
            public void onSuccess(Result<Bitmap> result) {
                outcome.add("onSuccess " + result.data.getWidth() + "x" + result.data.getHeight());
            }

            public void onFailure(int errorCode, String errorMsg, Throwable cause) {
                outcome.add("onFailure " + errorCode + " " + errorMsg);
            }
        };
        // Results reach the view through the main looper, which Robolectric runs only when it is
        // idled below.
        builder.into(view);
        // At most 1000 rounds of 10 ms, about 10 s, ending as soon as the callback has added an
        // outcome.
        for (int i = 0; outcome.isEmpty() && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The view has no drawable when nothing was set, as after a failure.
        Bitmap shown = view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
        System.out.println(url + "\n  steps " + steps + ", " + outcome + ", server requests "
                + (server.requests.get() - before) + ", view shows "
                + (shown == null ? "nothing" : shown.getWidth() + "x" + shown.getHeight() + " bitmap"));
    }
}
