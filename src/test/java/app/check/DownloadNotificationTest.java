/*
 * Runs real downloads from a local FileServer through the engine and checks the notifications a
 * DownloadNotifier posts: title and rising progress, pause and resume, failure, cancel, dismiss,
 * the engine service's foreground state with one and two downloads, a scaled large icon, and
 * NotificationStarter's service intent. NotificationDriver builds tasks with a notifier attached
 * and, on every await, hands pending service intents to one DownloadNotificationService before
 * reading the shadow notification manager. server.bytesPerMilli throttles serving so running
 * states last long enough to observe. The server is stopped after each test.
 */
package app.check;

import static app.check.NotificationDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.download.EngineDriver;
import app.download.FileServer;
import app.download.response.AbstractDownloadService;
import app.download.response.DownloadComponentManager;
import app.download.response.DownloadManager;
import app.download.response.DownloadManager2;
import app.download.response.NotificationStarter;
import download.notification.DownloadNotificationManager;
import net.jalvovia.download.DownloadTask;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

/**
 * A download's notification, through DownloadNotifier attached to an engine task as its caller
 * attaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {
    private final FileServer server;
    /**
     * 300 KiB of bytes from a fixed seed, the same each run; every served file uses them and the
     * resumed file is compared to them.
     */
    private final byte[] data = new byte[300 * 1024];
    private final NotificationDriver driver = new NotificationDriver(new EngineDriver());

    public DownloadNotificationTest() throws Exception {
        server = new FileServer();
        new Random(5).nextBytes(data);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Serves data at /name and starts it; the returned task id is also the notification's id.
     */
    private int start(String name) {
        DownloadTask task = driver.task(server.add("/" + name, data), name);
        driver.engine.start(task);
        return task.getTaskId();
    }

    private static boolean ongoing(Notification n) {
        // Running notifications carry the ongoing flag; paused, failed and finished ones don't,
        // and null counts as not ongoing.
        return n != null && (n.flags & Notification.FLAG_ONGOING_EVENT) != 0;
    }

    @Test
    public void showsTheFileNameAndGrowingProgressUntilDone() throws Exception {
        // At 100 bytes per millisecond, 307200 bytes take about 3 s, leaving room for several
        // progress steps.
        server.bytesPerMilli = 100;
        int id = start("a.bin");
        List<Integer> progress = new ArrayList<>();
        Notification done = driver.await(id, n -> {
            // Keeps each new progress value of an ongoing notification; at least three must appear
            // and each must exceed the one before.
            if (ongoing(n) && (progress.isEmpty() || progress.get(progress.size() - 1) != n.extras.getInt(Notification.EXTRA_PROGRESS))) {
                progress.add(n.extras.getInt(Notification.EXTRA_PROGRESS));
            }
            return "下载完成".equals(text(n));
        });

        assertEquals("a.bin", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertFalse(ongoing(done));
        assertTrue(progress.toString(), progress.size() >= 3);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
        }
    }

    @Test
    public void pauseShowsPausedAndResumeGoesOn() throws Exception {
        server.bytesPerMilli = 50;
        int id = start("b.bin");
        driver.await(id, n -> ongoing(n) && n.extras.getInt(Notification.EXTRA_PROGRESS) > 0);

        // Pausing only after some progress shows the paused state interrupts a running download.
        DownloadManager2.getInstance(driver.engine.context).pause(id);
        Notification paused = driver.await(id, n -> text(n).startsWith("已暂停"));
        assertFalse(ongoing(paused));

        server.bytesPerMilli = 0;
        DownloadManager2.getInstance(driver.engine.context).resume(id);
        driver.await(id, n -> "下载完成".equals(text(n)));
        // The file after resume must equal the served bytes exactly, so resuming neither skips nor
        // repeats data.
        assertArrayEquals(data, Files.readAllBytes(new File(driver.engine.dir, "b.bin").toPath()));
    }

    @Test
    public void aFailingDownloadShowsFailed() throws Exception {
        // The path was never added to the server, so the request fails.
        DownloadTask task = driver.task(server.url("/missing.bin"), "missing.bin");
        driver.engine.start(task);

        Notification failed = driver.await(task.getTaskId(), n -> "下载失败".equals(text(n)));
        assertFalse(ongoing(failed));
    }

    @Test
    public void cancelRemovesTheNotificationAndTheOtherDownloadKeepsTheForeground() throws Exception {
        server.bytesPerMilli = 50;
        int id = start("c.bin");
        int other = start("c2.bin");
        driver.await(id, DownloadNotificationTest::ongoing);
        driver.await(other, DownloadNotificationTest::ongoing);

        DownloadManager2.getInstance(driver.engine.context).cancel(id);
        // Waits for the engine's onCancel before removing the notification.
        driver.engine.await("onCancel");
        DownloadNotificationManager.getInstance().removeNotification(id);
        // The cancel is handed to the service before the main looper runs the other's progress.
        driver.deliver();
        ShadowService engineService = shadowOf(driver.engine.service);
        // The remaining download keeps the service foreground under its own id.
        assertFalse(engineService.isForegroundStopped());
        assertEquals(other, engineService.getLastForegroundNotificationId());
        assertTrue(ongoing(driver.shown.getNotification(other)));
        // await returns the notification it waited on, so null confirms it was removed.
        assertNull(driver.await(id, n -> n == null));
        assertNull(DownloadNotificationManager.getInstance().getNotification(id));
        DownloadManager2.getInstance(driver.engine.context).cancel(other);
        // Cancels the other download and waits for both onCancel events so nothing runs past the
        // test.
        EngineDriver.idleUntil(() -> driver.engine.events.stream().filter(e -> e.startsWith("onCancel")).count() == 2);
    }

    @Test
    public void dismissRemovesTheNotificationOfAFinishedDownload() throws Exception {
        int id = start("d.bin");
        driver.await(id, n -> "下载完成".equals(text(n)));

        DownloadNotificationManager.getInstance().dismissNotification(id);
        assertNull(driver.await(id, n -> n == null));
    }

    @Test
    public void theEngineServiceIsForegroundWhileTheDownloadRuns() throws Exception {
        server.bytesPerMilli = 100;
        int id = start("e.bin");
        Notification running = driver.await(id, DownloadNotificationTest::ongoing);
        // The service comes from the primary task hook's weak reference, as the engine holds it.
        ShadowService engineService = shadowOf(((AbstractDownloadService) DownloadComponentManager.getPrimaryTaskHook()).serviceRef.get());
        assertEquals(id, engineService.getLastForegroundNotificationId());
        assertFalse(engineService.isForegroundStopped());

        driver.await(id, n -> "下载完成".equals(text(n)));
        // Once the only download finishes, foreground is stopped.
        assertTrue(engineService.isForegroundStopped());
    }

    @Test
    public void theEngineServiceStaysForegroundUntilTheLastOfTwoDownloadsEnds() throws Exception {
        server.bytesPerMilli = 100;
        int big = start("g.bin");
        ShadowService engineService = shadowOf(driver.engine.service);
        DownloadTask small = driver.task(server.add("/h.bin", Arrays.copyOf(data, 16 * 1024)), "h.bin");
        driver.await(big, DownloadNotificationTest::ongoing);
        // The engine's service runs already, so the engine asks Android for nothing this time.
        DownloadManager.getInstance().tryDownload(small);
        // Asserts on every polled notification, so any moment the service leaves foreground before
        // completion fails the test.
        Predicate<Notification> foregroundUntilDone = n -> {
            assertFalse(engineService.isForegroundStopped());
            return "下载完成".equals(text(n));
        };
        driver.await(small.getTaskId(), foregroundUntilDone);
        assertTrue(ongoing(driver.shown.getNotification(big)));
        assertEquals(big, engineService.getLastForegroundNotificationId());

        // The || skips the foreground assertion once big has finished, when foreground is expected
        // to stop.
        driver.await(big, n -> "下载完成".equals(text(n)) || foregroundUntilDone.test(n));
        assertTrue(engineService.isForegroundStopped());
    }

    @Test
    public void theServedIconIsScaledAndOnTheNotification() throws Exception {
        BufferedImage image = new BufferedImage(176, 176, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        DownloadTask task = driver.task(server.add("/f.bin", data), "f.bin");
        int id = task.getTaskId();
        IconCache.getInstance().loadIcon(id, server.add("/icon.png", png.toByteArray()));
        EngineDriver.idleUntil(() -> IconCache.getInstance().getBitmap(id) != null);
        Bitmap icon = IconCache.getInstance().getBitmap(id);
        // A 176-pixel icon is scaled to 44 pixels wide before use.
        assertEquals(44, icon.getWidth());

        driver.engine.start(task);
        Notification done = driver.await(id, n -> "下载完成".equals(text(n)));
        assertNotNull(done.getLargeIcon());
    }

    @Test
    public void notificationStarterStartsTheServiceWithItsAction() {
        // run sends a start intent for DownloadNotificationService carrying the given action.
        new NotificationStarter(null, driver.engine.context, "android.intent.action.MEDIA_MOUNTED").run();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadNotificationService.class.getName(), intent.getComponent().getClassName());
        assertEquals("android.intent.action.MEDIA_MOUNTED", intent.getAction());
    }
}
