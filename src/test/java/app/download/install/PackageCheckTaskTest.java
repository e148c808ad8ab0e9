/*
 * Downloads a real APK from src/test/data through AdDriver, with a DownloadOptions event hook and
 * a settings download callback both appending to heard. The check run at the download's end must
 * produce one status and one event carrying the APK's package. The test then sets another package
 * name on the engine's DownloadInfo and runs PackageCheckTask directly. That run must yield a
 * second status and an event with the new name.
 */
package app.download.install;

import app.download.sdk.core.downloader.listener.DownloadOptions;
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
    /**
     * A copy-on-write list lets the hooks append while idleUntil reads its size.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @After
    public void clear() {
        // downloadCallback is a field of the SettingsManager singleton, so it is reset so that
        // later tests do not hear this one's callback.
        SettingsManager.getInstance().downloadCallback = null;
    }

    @Test
    public void theApksPackageReachesTheOptionsAndTheCallback() throws Exception {
        FileServer server = new FileServer();
        AdDriver ads = new AdDriver();
        String url = server.add("/demo.apk", Files.readAllBytes(Paths.get("src/test/data/demo.apk")));
        ads.eventHook = new DownloadOptions() {
            public void onEvent(int type, DownloadInfo info, String pkg, String extra) {
                heard.add("event " + type + " " + pkg);
            }

            // check answers false and getKey null. Only onEvent records anything.
            public boolean check(boolean openUrl) {
                return false;
            }

            public String getKey() {
                return null;
            }
        };
        SettingsManager.getInstance().downloadCallback = (id, status) -> heard.add("status " + status);
        net.jalvovia.download.DownloadTask task = ads.start(AdDriver.model(1, "com.example.demo", "Demo", url), "demo.apk");
        // the download's DownloadNotifier runs the check at its end
        EngineDriver.idleUntil(() -> heard.size() == 2);
        DownloadInfo info = ads.engine.manager().getDownloadInfo(task.getTaskId());
        // The second check must report this name, not the one read from the APK.
        info.packageName = "com.example.given";

        new PackageCheckTask(ads.engine.context, info, 2).run();
        assertEquals(List.of("status 1", "event 1 com.example.demo", "status 1", "event 1 com.example.given"), heard);
        server.stop();
    }
}
