/*
 * Serves a 400 KB file and a PNG icon from a local FileServer, caches the icon, then starts engine
 * tasks and steers each through its states while watch() polls the notification for a task id. The
 * icon has to be in IconCache before the first download starts, so the notification can show it
 * from its first update. watch() hands each predicate to driver.await and prints a line only when
 * what is shown differs from the last line printed. The cancel case waits for the engine's
 * onCancel event before it removes the notification.
 */
package examples;

import static app.check.NotificationDriver.text;
import static org.robolectric.Shadows.shadowOf;

import app.check.IconCache;
import app.check.NotificationDriver;
import app.download.EngineDriver;
import app.download.FileServer;
import app.download.response.AbstractDownloadService;
import app.download.response.DownloadComponentManager;
import app.download.response.DownloadManager2;
import download.notification.DownloadNotificationManager;
import net.jalvovia.download.DownloadTask;

import android.app.Notification;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

/**
 * The caller of a download's notification: it loads the download's icon from a server on
 * 127.0.0.1, attaches a DownloadNotifier to an engine task, and prints what the notification shows
 * as the download runs, pauses, resumes and ends, and whether the engine's service is in the
 * foreground; then a download that fails and one that is cancelled. An example, not a test:
 * `mvn -B test -Dtest=DownloadNotificationExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationExample {
    /**
     * Set at the start of run(); watch() reaches the engine through it, so watch() can only run
     * after that.
     */
    private NotificationDriver driver;
    /**
     * The last line printed, kept across watch() calls. It starts as null, so the first state is
     * always printed.
     */
    private String last;

    @Test
    public void run() throws Exception {
        FileServer server = new FileServer();
        byte[] data = new byte[400 * 1024];
        // A fixed seed gives the same file bytes on every run.
        new Random(3).nextBytes(data);
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        // A blank 176x176 PNG encoded in memory; its decoded width is printed once it is cached.
        ImageIO.write(new BufferedImage(176, 176, BufferedImage.TYPE_INT_RGB), "png", icon);
        driver = new NotificationDriver(new EngineDriver());
        // Pause, resume and cancel below all go through this manager, which is bound to the
        // engine's context.
        DownloadManager2 downloads = DownloadManager2.getInstance(driver.engine.context);

        DownloadTask task = driver.task(server.add("/movie.mp4", data), "movie.mp4");
        int id = task.getTaskId();
        IconCache.getInstance().loadIcon(id, server.add("/icon.png", icon.toByteArray()));
        // Icon loading is asynchronous, so this loop runs until the bitmap is in the cache.
        EngineDriver.idleUntil(() -> IconCache.getInstance().getBitmap(id) != null);
        System.out.println("icon: " + IconCache.getInstance().getBitmap(id).getWidth() + " px");
        // Slowed only after the icon has loaded, so the transfer takes long enough to pause it
        // halfway.
        server.bytesPerMilli = 100;
        driver.engine.start(task);
        // The null check is needed because the notification may not be posted yet when polling
        // begins.
        watch(id, n -> n != null && n.extras.getInt(Notification.EXTRA_PROGRESS) >= 50);
        downloads.pause(id);
        watch(id, n -> text(n).startsWith("已暂停"));
        downloads.resume(id);
        watch(id, n -> "下载完成".equals(text(n)));
        // Dismissed after completion, and the watch that follows confirms it is gone.
        DownloadNotificationManager.getInstance().dismissNotification(id);
        watch(id, n -> n == null);

        // This path is only built with url(), never added, so the download fails.
        DownloadTask failing = driver.task(server.url("/missing.mp4"), "missing.mp4");
        driver.engine.start(failing);
        watch(failing.getTaskId(), n -> "下载失败".equals(text(n)));

        DownloadTask cancelled = driver.task(server.add("/song.mp3", data), "song.mp3");
        driver.engine.start(cancelled);
        // Waiting for progress above 0 makes the cancel happen mid-transfer.
        watch(cancelled.getTaskId(), n -> n != null && n.extras.getInt(Notification.EXTRA_PROGRESS) > 0);
        downloads.cancel(cancelled.getTaskId());
        // Removal comes only after the engine has reported the cancel.
        driver.engine.await("onCancel");
        DownloadNotificationManager.getInstance().removeNotification(cancelled.getTaskId());
        watch(cancelled.getTaskId(), n -> n == null);
        server.stop();
    }

    /**
     * Runs until the notification meets the condition, printing each change of what it shows.
     */
    private void watch(int id, Predicate<Notification> until) throws InterruptedException {
        driver.await(id, n -> {
            // Read on every poll, because the engine's service may change between checks; its
            // shadow records foreground state.
            ShadowService engine = shadowOf(((AbstractDownloadService) DownloadComponentManager.getPrimaryTaskHook()).serviceRef.get());
            // The service counts as background if stopForeground was called or it never had a
            // foreground notification.
            String shown = n == null ? "no notification" : n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + text(n) + " | progress " + n.extras.getInt(Notification.EXTRA_PROGRESS)
                    + " | icon " + (n.getLargeIcon() != null) + " | engine service "
                    + (engine.isForegroundStopped() || engine.getLastForegroundNotification() == null ? "background" : "foreground");
            // Prints changes only, so repeated polls of an unchanged notification stay silent.
            if (!shown.equals(last)) {
                System.out.println(shown);
                last = shown;
            }
            return until.test(n);
        });
    }
}
