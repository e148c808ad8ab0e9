/*
 * Drives ImageRequest.Builder.into end to end against a local PngServer, with a new ImageFactory
 * built before loading. The request helper records every listener onStart and onFinish step and
 * every callback outcome. The await helper pumps the main looper until the wanted number of
 * outcomes has arrived. The tests cover a first load through disk cache, fetch and decode, and
 * repeat loads served from memory and then, after a new factory, from disk. They also cover one
 * failure delivered to two requests under the same key with a single server hit, and requests
 * whose key is null or empty.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import app.image.core.ImageCallback;
import app.image.core.ImageConfig;
import app.image.core.RequestListener;
import app.image.core.Result;
import app.image.core.request.ImageFactory;
import app.image.core.request.ImageRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written from the listener and callback and read by the test thread, hence the copy-on-write
     * lists.
     */
    private final List<String> steps = new CopyOnWriteArrayList<>();
    private final List<String> outcomes = new CopyOnWriteArrayList<>();

    @Test
    public void intoShowsTheFetchedBitmapAndCallsBack() throws Exception {
        PngServer server = new PngServer();
        new ImageFactory(context, new ImageConfig.Builder().build());
        ImageView view = new ImageView(context);
        load(view, server.add("/a.png", 30, 20, Color.RED), "a", 1);
        assertEquals("[onSuccess 30x20]", outcomes.toString());
        assertEquals(30, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        // Each step appears twice, once from onStart and once from onFinish, in the order disk
        // cache, fetch, decode.
        assertEquals("[start, start, disk_cache, disk_cache, fetch, fetch, decode, decode]", steps.toString());
        server.stop();
    }

    @Test
    public void aLoadAgainComesFromMemoryThenFromDisk() throws Exception {
        PngServer server = new PngServer();
        String url = server.add("/a.png", 30, 20, Color.RED);
        new ImageFactory(context, new ImageConfig.Builder().build());
        load(new ImageView(context), url, "a", 1);
        steps.clear();
        load(new ImageView(context), url, "a", 2);
        // The same key again ends right after start: the bitmap comes from the memory cache with
        // no disk, fetch or decode step.
        assertEquals("[start, start]", steps.toString());
        steps.clear();
        // A new factory brings an empty memory cache, but the disk cache still holds the bytes, so
        // the third load decodes from disk without fetching.
        new ImageFactory(context, new ImageConfig.Builder().build());
        load(new ImageView(context), url, "a", 3);
        assertEquals("[start, start, disk_cache, disk_cache, decode, decode]", steps.toString());
        // One server request over three loads confirms that only the first load went to the
        // network.
        assertEquals(1, server.requests.get());
        server.stop();
    }

    @Test
    public void aFailureReachesEveryRequestUnderTheKey() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // The server holds every answer until release is counted down, so the second request can
        // join the key before the fetch fails.
        PngServer server = new PngServer(release);
        ImageConfig.Builder config = new ImageConfig.Builder();
        // Two pool threads let both requests be in flight together.
        config.executor = Executors.newFixedThreadPool(2);
        ImageFactory factory = new ImageFactory(context, config.build());
        ImageView first = new ImageView(context);
        ImageView second = new ImageView(context);
        request(first, server.url("/missing.png"), "m");
        request(second, server.url("/missing.png"), "m");
        // Polls the factory's per-key request map until both requests are registered under "m";
        // releasing earlier could let the failure land before the second request joins.
        while (factory.tagRequests.get("m") == null || factory.tagRequests.get("m").size() < 2) {
            Thread.sleep(10);
        }
        release.countDown();
        await(2);
        assertEquals(2, outcomes.size());
        // Both requests fail with code 2000, and neither view gets a drawable.
        assertTrue(outcomes.get(0).startsWith("onFailure 2000"));
        assertTrue(outcomes.get(1).startsWith("onFailure 2000"));
        assertNull(first.getDrawable());
        assertNull(second.getDrawable());
        // A single server hit shows one fetch served both requests under the key.
        assertEquals(1, server.requests.get());
        server.stop();
    }

    @Test
    public void aRequestWithoutAKeyCallsBackAndLeavesTheViewAlone() throws Exception {
        PngServer server = new PngServer();
        new ImageFactory(context, new ImageConfig.Builder().build());
        ImageView view = new ImageView(context);
        // With a null key the bitmap still reaches the callback, yet the view is left without a
        // drawable; an empty key still gets its failure callback.
        load(view, server.add("/a.png", 30, 20, Color.RED), null, 1);
        load(new ImageView(context), server.url("/missing.png"), "", 2);
        assertEquals("onSuccess 30x20", outcomes.get(0));
        assertTrue(outcomes.get(1).startsWith("onFailure 2000"));
        assertNull(view.getDrawable());
        server.stop();
    }

    private void load(ImageView view, String url, String key, int outcomeCount) throws InterruptedException {
        request(view, url, key);
        await(outcomeCount);
    }

    private void request(ImageView view, String url, String key) {
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.url = url;
        builder.key = key;
        builder.listener = new RequestListener() {
            public void onStart(String step, ImageRequest request) {
                steps.add(step);
            }

            public void onFinish(String step, ImageRequest request) {
                steps.add(step);
            }
        };
        builder.callback = new ImageCallback<android.graphics.Bitmap>() {
            public void onSuccess(Result<android.graphics.Bitmap> result) {
                outcomes.add("onSuccess " + result.data.getWidth() + "x" + result.data.getHeight());
            }

            public void onFailure(int errorCode, String errorMsg, Throwable cause) {
                outcomes.add("onFailure " + errorCode + " " + errorMsg);
            }
        };
        builder.into(view);
    }

    private void await(int outcomeCount) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds. Each round runs work queued on the main
        // looper. On timeout it returns without error and leaves the assertions to fail.
        for (int i = 0; outcomes.size() < outcomeCount && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
