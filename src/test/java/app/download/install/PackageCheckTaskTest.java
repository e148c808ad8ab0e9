package app.download.install;

import static org.junit.Assert.assertEquals;

import ad.download.AdDriver;
import app.download.EngineDriver;
import app.download.FileServer;
import app.download.response.DownloadComponentManager;
import app.sdk.download.core.appdownloader.SettingsManager;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After an APK download, its package reaches the task's DownloadOptions and the progress callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageCheckTaskTest {
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @After
    public void clear() {
        SettingsManager.getInstance().downloadCallback = null;
    }

    @Test
    public void theApksPackageReachesTheOptionsAndTheCallback() throws Exception {
        FileServer server = new FileServer();
        AdDriver ads = new AdDriver();
        String url = server.add("/demo.apk", Files.readAllBytes(Paths.get("src/test/data/demo.apk")));
        net.jalvovia.download.DownloadTask task = ads.start(AdDriver.model(1, "com.example.demo", "Demo", url), "demo.apk");
        task.writer = (type, info, pkg, extra) -> heard.add("event " + type + " " + pkg);
        SettingsManager.getInstance().downloadCallback = (id, status) -> heard.add("status " + (id == task.getTaskId()) + " " + status);
        ads.await("onSuccess");
        DownloadInfo info = ads.engine.manager().getDownloadInfo(task.getTaskId());
        info.packageName = "com.example.given";

        DownloadComponentManager.getCpuExecutor().execute(new PackageCheckTask(ads.engine.context, info, 1));
        EngineDriver.idleUntil(() -> heard.size() == 2);
        new PackageCheckTask(ads.engine.context, info, 2).run();
        assertEquals(List.of("status true 1", "event 1 com.example.demo", "status true 1", "event 1 com.example.given"), heard);
        server.stop();
    }
}
