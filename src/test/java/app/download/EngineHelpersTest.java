package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.download.response.DownloadConfig;
import app.download.settings.DownloadSettings;
import app.download.task3.DelayedPoster;
import app.download.task3.WatchDog;
import app.sdk.core.service.callback.HeadersResultHandler;
import downloader.cache.ResponseLoadTask;

import android.os.SystemClock;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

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
        new EngineDriver();
        FileServer server = new FileServer();
        String url = server.add("/h.bin", new byte[1234]);
        AtomicReference<Map<String, String>> headers = new AtomicReference<>();
        HeadersResultHandler callback = headers::set;

        new ResponseLoadTask(url, callback).run();
        assertEquals("1234", headers.get().get("Content-Length"));
        headers.set(null);
        new ResponseLoadTask(url, callback).run();
        server.stop();

        assertEquals("1234", headers.get().get("Content-Length"));
        assertEquals(1, server.requests.size());
        assertTrue(server.requests.get(0).startsWith("HEAD /h.bin"));
    }

    @Test
    public void aTaskSettingFallsBackToTheGlobalOneUnlessDisabled() throws Exception {
        JSONObject global = new JSONObject("{\"rw_concurrent\": 1, \"sync_strategy\": 1, \"disabled_task_keys\": {\"monitor_rw\": 1}}");
        DownloadConfig config = new DownloadConfig(RuntimeEnvironment.getApplication());
        config.fileHandler = () -> global;
        new EngineDriver(config);
        DownloadInfo.Builder builder = new DownloadInfo.Builder("http://127.0.0.1/s.bin");
        builder.name = "s.bin";
        builder.savePath = "/tmp";
        builder.downloadSetting = new JSONObject("{\"sync_strategy\": 2, \"monitor_rw\": 1}");
        DownloadSettings settings = DownloadSettings.getSettings(builder.build());

        assertEquals(2, settings.getInt("sync_strategy", 0));
        assertEquals(1, settings.getInt("rw_concurrent", 0));
        assertEquals(0, settings.getInt("monitor_rw", 0));
        assertSame(settings, DownloadSettings.getSettings(settings.taskId));
    }

    @Test
    public void theThreadHelpersRunWhatTheyAreGiven() throws Exception {
        // Robolectric's clock moves only when told, so the test moves it while it waits.
        AtomicInteger posted = new AtomicInteger();
        new DelayedPoster("poster").postDelayed(posted::incrementAndGet, 10);
        AtomicInteger runs = new AtomicInteger();
        new WatchDog().schedule(() -> runs.incrementAndGet() < 3 ? 10 : 0, 10);
        for (int i = 0; i < 100 && (posted.get() == 0 || runs.get() < 3); i++) {
            SystemClock.sleep(10);
            Thread.sleep(10);
        }
        SystemClock.sleep(100);
        Thread.sleep(100);

        assertEquals(1, posted.get());
        assertEquals(3, runs.get());
    }
}
