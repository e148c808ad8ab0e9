package examples;

import static org.robolectric.Shadows.shadowOf;

import app.download.EngineDriver;
import app.download.FileServer;
import app.download.response.DownloadManager;
import app.download.response.DownloadManager2;
import app.download.response.DownloadProxy;
import net.jalvovia.download.DownloadTask;

import android.content.ComponentName;
import android.content.Intent;

import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The caller of the download engine in its own process: it marks a task's id independent, starts
 * the task, and the engine binds IndependentProcessDownloadService, whose binder (handed to
 * bindService here, Android's part) downloads it; then it pauses, resumes and queries it through
 * the store the id routes to (RemoteDownloadProxy), and prints what came back. An example, not
 * a test: `mvn -B test -Dtest=IndependentProcessExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class IndependentProcessExample {

    @Test
    public void run() throws Exception {
        FileServer server = new FileServer();
        byte[] data = new byte[600 * 1024];
        new Random(2).nextBytes(data);
        String url = server.add("/big.bin", data);
        server.bytesPerMilli = 100;

        EngineDriver engine = new EngineDriver();
        Intent bind = new Intent(engine.context, IndependentProcessDownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(engine.context, IndependentProcessDownloadService.class),
                Robolectric.buildService(IndependentProcessDownloadService.class, bind).create().get().onBind(bind));

        DownloadTask task = engine.task(url, "big.bin");
        task.downloadInfo = task.infoBuilder.build();
        int id = task.getTaskId();
        DownloadManager.getInstance().notifyDownload(id, true);
        System.out.println("status of " + id + ": " + DownloadManager.getInstance().getDownloadStatus(id));
        DownloadManager.getInstance().tryDownload(task);

        System.out.println("first update: " + engine.await("onUpdate"));
        DownloadProxy store = DownloadManager.getInstance().getDownloadProxy(id);
        System.out.println("store for " + id + ": " + store.getClass().getSimpleName() + ", connected: " + store.isReady());
        DownloadManager2.getInstance(engine.context).pause(id);
        System.out.println("paused: " + engine.await("onPause"));
        System.out.println("query: status " + DownloadManager2.getInstance(engine.context).getDownloadInfo(id).getStatus());
        DownloadManager2.getInstance(engine.context).resume(id);
        System.out.println("resumed: " + engine.await("onSuccess"));

        File file = new File(engine.dir, "big.bin");
        System.out.println("events: " + engine.events.size() + ", first " + engine.events.subList(0, 3));
        System.out.println("requests: " + server.requests);
        System.out.println(file + ": " + file.length() + " bytes, equal to the served file: "
                + Arrays.equals(data, Files.readAllBytes(file.toPath())));
        server.stop();
    }
}
