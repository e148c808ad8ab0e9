/*
 * Checks small engine helpers one at a time under Robolectric: a header look-up against a local
 * FileServer, how a task's own settings combine with the global ones, the ordering of headers and
 * segments, backup-url rotation after a reset, and two thread helpers driven by a clock the test
 * moves. Tests that touch the engine's statics first build an EngineDriver, so each starts from a
 * freshly initialised engine. The other tests use only plain model objects. No state is shared
 * between tests.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.download.response.DownloadConfig;
import app.download.settings.DownloadSettings;
import app.download.runner.DelayedPoster;
import app.download.runner.WatchDog;
import app.sdk.core.service.callback.HeadersResultHandler;
import download.segment.Segment;
import download.segment.SegmentComparator;
import downloader.cache.ResponseLoadTask;

import android.os.SystemClock;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's header look-up, per-task settings and thread helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineHelpersTest {

    @Test
    public void aHeaderLookUpIsAnsweredFromTheCacheTheSecondTime() throws Exception {
        // Inits a fresh engine before the look-up; only the driver's effect on the engine's
        // statics is wanted, not the driver itself.
        new EngineDriver();
        FileServer server = new FileServer();
        String url = server.add("/h.bin", new byte[1234]);
        AtomicReference<Map<String, String>> headers = new AtomicReference<>();
        // The handler only stores the map it is handed, so each run's answer can be read back and
        // cleared between runs.
        HeadersResultHandler callback = headers::set;

        new ResponseLoadTask(url, callback).run();
        assertEquals("1234", headers.get().get("Content-Length"));
        // Cleared so that the assertion after the second run can only pass if that run delivers a
        // map again.
        headers.set(null);
        // Second look-up for the same url, made while the server is still up, so any request it
        // sent would be recorded.
        new ResponseLoadTask(url, callback).run();
        server.stop();

        assertEquals("1234", headers.get().get("Content-Length"));
        // One request in all, and that a HEAD: the first run fetched only headers, and the second
        // reached no server.
        assertEquals(1, server.requests.size());
        assertTrue(server.requests.get(0).startsWith("HEAD /h.bin"));
    }

    @Test
    public void aTaskSettingFallsBackToTheGlobalOneUnlessDisabled() throws Exception {
        // Global settings set rw_concurrent and sync_strategy to 1, and list monitor_rw under
        // disabled_task_keys.
        JSONObject global = new JSONObject("{\"rw_concurrent\": 1, \"sync_strategy\": 1, \"disabled_task_keys\": {\"monitor_rw\": 1}}");
        DownloadConfig config = new DownloadConfig(RuntimeEnvironment.getApplication());
        // fileHandler supplies this global JSON to the engine built on the next line.
        config.fileHandler = () -> global;
        new EngineDriver(config);
        DownloadInfo.Builder builder = new DownloadInfo.Builder("http://127.0.0.1/s.bin");
        builder.name = "s.bin";
        builder.savePath = "/tmp";
        // The task overrides sync_strategy with 2 and sets monitor_rw to 1, a key the global
        // settings disable for tasks.
        builder.downloadSetting = new JSONObject("{\"sync_strategy\": 2, \"monitor_rw\": 1}");
        DownloadSettings settings = DownloadSettings.getSettings(builder.build());

        // sync_strategy comes from the task (2); rw_concurrent, missing from the task, falls back
        // to the global 1; monitor_rw reads as the default 0 because the task's value for a
        // disabled key is not used.
        assertEquals(2, settings.getInt("sync_strategy", 0));
        assertEquals(1, settings.getInt("rw_concurrent", 0));
        assertEquals(0, settings.getInt("monitor_rw", 0));
        // A second look-up by task id returns the very same settings object.
        assertSame(settings, DownloadSettings.getSettings(settings.taskId));
    }

    @Test
    public void headersSortByNameAndSegmentsByStartOffset() {
        // One header has a null name; after sorting it comes first, and the named ones follow in
        // name order.
        HttpHeader[] headers = {new HttpHeader("Range", "bytes=0-"), new HttpHeader(null, "x"), new HttpHeader("Accept", "*/*")};
        Arrays.sort(headers);
        assertArrayEquals(new String[]{null, "Accept", "Range"}, Arrays.stream(headers).map(h -> h.name).toArray());

        // The first start offset is above Integer.MAX_VALUE, so the expected order holds only if
        // the comparator uses the full long values.
        List<Segment> segments = new ArrayList<>(List.of(new Segment(3_000_000_000L, -1), new Segment(0, 2_999_999_999L)));
        segments.sort(new SegmentComparator());
        assertEquals(0, segments.get(0).startOffset);
    }

    @Test
    public void aResetTaskStartsAgainFromTheFirstBackupUrl() {
        DownloadInfo.Builder builder = new DownloadInfo.Builder("http://127.0.0.1/main.bin");
        builder.backUpUrls = List.of("http://127.0.0.1/b1.bin", "http://127.0.0.1/b2.bin");
        DownloadInfo info = builder.build();
        // Two steps move the real url from the main url to the first and then to the second
        // backup.
        info.nextBackupUrl();
        info.nextBackupUrl();
        assertEquals("http://127.0.0.1/b2.bin", info.getRealUrl());

        // After the reset, the next step lands on the first backup again, so rotation restarts
        // from the top of the list.
        info.reset();
        assertTrue(info.nextBackupUrl());
        assertEquals("http://127.0.0.1/b1.bin", info.getRealUrl());
    }

    @Test
    public void theThreadHelpersRunWhatTheyAreGiven() throws Exception {
        // Robolectric's clock moves only when told, so the test moves it while it waits.
        AtomicInteger posted = new AtomicInteger();
        // Posts once, 10 ms ahead on the shadowed clock.
        new DelayedPoster("poster").postDelayed(posted::incrementAndGet, 10);
        AtomicInteger runs = new AtomicInteger();
        // The job returns its next delay: 10 after its first and second runs, 0 after the third
        // (incrementAndGet reaches 3), after which the test expects no further run.
        new WatchDog().schedule(() -> runs.incrementAndGet() < 3 ? 10 : 0, 10);
        // Each turn moves the Robolectric clock 10 ms and also sleeps real time so the helper
        // threads get to run; it stops after 100 turns or once both jobs have done their part.
        for (int i = 0; i < 100 && (posted.get() == 0 || runs.get() < 3); i++) {
            SystemClock.sleep(10);
            Thread.sleep(10);
        }
        // A further stretch of clock and real time, so an extra post or a fourth run would show up
        // in the counts below.
        SystemClock.sleep(100);
        Thread.sleep(100);

        assertEquals(1, posted.get());
        assertEquals(3, runs.get());
    }
}
