/*
 * Drives ad downloads through AdDriver against a local FileServer and checks what reaches the ad's
 * listeners, the EventTracker log and toasts. Each test starts ads by model id and package, then
 * waits for named entries in ads.events, which are strings of event name, ad id and status.
 * Several tests then run one helper directly: the retry task, the Wi-Fi reserve action, the
 * storage permission callback or the header length listener. The server is created per test
 * instance and stopped after each test.
 */
package app.download.adtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.download.AdDriver;
import ad.download.tracking.AdDownloadManager;
import app.download.FileServer;
import app.download.service.handler.TaskRegistry;
import app.download.task.DownloadEventManager;
import app.download.runner.DownloadRunnable;
import downloader.cache.ResponseLoadTask;
import sdk.download.ad.api.base.callback.PermissionListener;

import android.os.Looper;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Engine status to the ad's listeners, the retry, the Wi-Fi reserve, the storage prompt and the
 * length from the headers.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEventsTest {
    private final FileServer server;
    private final AdDriver ads = new AdDriver();
    /**
     * 128 KB of zeros serves as each APK body. The tests compare only event order and lengths,
     * never contents.
     */
    private final byte[] data = new byte[128 * 1024];

    public AdEventsTest() throws Exception {
        server = new FileServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theAdHearsProgressThenSuccess() throws Exception {
        // At 64 bytes per millisecond the 131072-byte body takes about 2 s, which leaves room for
        // the onProgress event that must come before success.
        server.bytesPerMilli = 64;
        ads.start(AdDriver.model(1, "com.example.one", "One", server.add("/one.apk", data)), "one.apk");
        ads.await("onSuccess");

        // The trailing space in each prefix stops ad id 1 from matching ids such as 10 or 12.
        int progress = indexOf("onProgress 1 ");
        // Progress must have been recorded, and at an earlier position than the success event.
        assertTrue(progress >= 0 && progress < indexOf("onSuccess 1 "));
        assertTrue(ads.events.contains("onSuccess 1 -3"));
        // A non-empty EventTracker log shows the ad's events also reached the tracker.
        assertFalse(ShadowLog.getLogsForTag("EventTracker").isEmpty());
    }

    @Test
    public void eventsHandledAfterTheEndAreHeardOnce() throws Exception {
        // Each download ends before the main looper runs again: ads.start runs it only as the
        // service starts, and the slow success cannot end by then.
        server.bytesPerMilli = 256;
        // Ad 7's URL is never added to the server, so its download fails. Ad 6 serves the data at
        // 256 bytes per millisecond, about 0.5 s for 131072 bytes.
        for (AdDriver.AdModel ad : List.of(AdDriver.model(7, "com.example.seven", "Seven", server.url("/seven.apk")),
                AdDriver.model(6, "com.example.six", "Six", server.add("/six.apk", data)))) {
            // The task id returned by ads.start looks up the engine's DownloadRunnable, whose
            // finished flag is polled below.
            DownloadRunnable download = TaskRegistry.taskManager.tasks.get(ads.start(ad, ad.id + ".apk").getTaskId());
            // Up to 2000 polls of 10 ms, about 20 s, wait without running the main looper. Events
            // the listeners post therefore stay queued until the idle below.
            for (int i = 0; i < 2000 && !download.finished.get(); i++) {
                Thread.sleep(10);
            }
        }
        // Only now does queued main-looper work run, after both downloads have ended. The asserts
        // then require exactly one failure for 7, one success for 6, and a single tracker log
        // starting with "status 5 ".
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("onFailed 7 -1", "onSuccess 6 -3"), ads.events.stream().filter(e -> !e.startsWith("onProgress")).collect(Collectors.toList()));
        assertEquals(1, ShadowLog.getLogsForTag("EventTracker").stream().filter(l -> l.msg.startsWith("status 5 ")).count());
    }

    /**
     * Returns the position of the first recorded event starting with prefix, or -1 when none does.
     */
    private int indexOf(String prefix) {
        for (int i = 0; i < ads.events.size(); i++) {
            if (ads.events.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aFailureIsSavedAndOfferedAgain() throws Exception {
        // "/missing.apk" is never added to the server, so the download ends in the onFailed event
        // awaited below.
        ads.start(AdDriver.model(2, "com.example.two", "Two", server.url("/missing.apk")), "two.apk");
        ads.await("onFailed 2 -1");
        // The failed ad's record stays in AdDownloadManager under its ad id.
        assertNotNull(AdDownloadManager.Holder.instance.getInfo(2));

        // The retry task is run on the test thread rather than posted, and is looked up by the
        // same "ad-2" key that DownloadEventManager is queried with below.
        new RetryDownloadTask(HandlerHolder.getInstance(), "ad-2").run();
        assertEquals("下载失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(ads.events.contains("onRetry 2"));
        DownloadTask task = DownloadEventManager.getInstance().getTask("ad-2");
        assertEquals(-4, task.downloadInfo.getStatus());
        new NotifyListenersTask(task).run();
        assertTrue(ads.events.contains("onNotify 2 -4"));
    }

    @Test
    public void wifiReserveConfirmPausesAndCancelGoesOn() throws Exception {
        // At 4 bytes per millisecond the 131072-byte body takes about 33 s, so the download is
        // still running when the reserve is confirmed.
        server.bytesPerMilli = 4;
        int id = ads.start(AdDriver.model(3, "com.example.three", "Three", server.add("/three.apk", data)), "three.apk").getTaskId();
        ads.await("onProgress 3");
        List<Long> answered = new ArrayList<>();
        // Confirming must pause the download and set the pause-reserve-on-Wi-Fi flag on the
        // engine's info. The callback records the model's id.
        new WifiReserveAction(id, AdDownloadManager.Holder.instance.getInfo(3), model -> answered.add(model.id)).confirm();
        ads.await("onPaused 3");
        DownloadInfo info = ads.engine.manager().getDownloadInfo(id);
        assertTrue(info.isPauseReserveOnWifi());

        // A second action's cancel must clear the flag on the same info object fetched after the
        // pause. Its callback also reports id 3, so answered holds 3 twice.
        new WifiReserveAction(id, AdDownloadManager.Holder.instance.getInfo(3), model -> answered.add(model.id)).cancel();
        assertFalse(info.isPauseReserveOnWifi());
        assertEquals(List.of(3L, 3L), answered);
    }

    @Test
    public void aStorageDenialShowsThePromptAndReachesTheAd() throws Exception {
        ads.start(AdDriver.model(4, "com.example.four", "Four", server.add("/four.apk", data)), "four.apk");
        List<String> heard = new ArrayList<>();
        // The dispatcher is looked up by ad id 4L. The listener records the denied permission
        // name, and only that denial may be heard.
        new StoragePermissionCallback(ads.dispatchers.get(4L), new PermissionListener() {
            public void onGranted() {
                heard.add("granted");
            }

            public void onPermissionDenied(String permission) {
                heard.add(permission);
            }
        }).onPermissionDenied("storage");
        assertEquals("您已禁止使用存储权限，请授权后再下载", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("storage"), heard);
    }

    @Test
    public void theLengthComesFromTheHeadersOnce() {
        List<Long> lengths = new ArrayList<>();
        // Each length the listener reports is appended to lengths.
        ContentLengthListener listener = new ContentLengthListener(new DownloadState(), lengths::add);
        // Running the load task fetches the headers of the served file, whose length is 131072.
        new ResponseLoadTask(server.add("/five.apk", data), listener).run();
        // A later headers callback with Content-Length 1 must add nothing, so the list keeps only
        // the first length.
        listener.onHeadersFetched(Map.of("Content-Length", "1"));
        assertEquals(List.of((long) data.length), lengths);
    }
}
