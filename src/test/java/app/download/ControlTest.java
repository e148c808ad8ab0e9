/*
 * Drives the download facade against a local FileServer through EngineDriver, which builds and
 * starts tasks and records listener events that await blocks on. Tests start downloads of a seeded
 * random 400 KiB payload and act on them with pause, resume, cancel, retry, updateStatus,
 * deleteAll, deleteTask and the queries, then check events, stored DownloadInfo and the files in
 * the engine's directory. startSlowly throttles the server so the download is still running when
 * the test acts, and awaitStopped waits for the task's worker to end before any files are
 * inspected.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.download.response.DownloadConfig;
import app.download.response.DownloadManager;
import app.download.response.DownloadManager2;
import app.download.sdk.core.downloader.listener.DownloadOptions;
import app.download.service.handler.TaskRegistry;
import net.jalvovia.download.DownloadTask;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The facade's operations on a download, its queries and its listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {
    private final FileServer server;
    /**
     * Large enough that a throttled download is still in progress when the test pauses or cancels
     * it.
     */
    private final byte[] data = new byte[400 * 1024];
    private final EngineDriver engine = new EngineDriver();

    public ControlTest() throws Exception {
        server = new FileServer();
        // The fixed seed gives the same bytes on every run.
        new Random(3).nextBytes(data);
    }

    @After
    public void stop() {
        // Each test instance builds its own server, so it is stopped after every test.
        server.stop();
    }

    private DownloadTask startSlowly(String name) {
        // At 64 bytes per millisecond, the 409600-byte payload takes about 6400 ms, which leaves
        // time to act mid-download.
        server.bytesPerMilli = 64;
        DownloadTask task = engine.task(server.add("/" + name, data), name);
        engine.start(task);
        return task;
    }

    private void awaitStopped(DownloadTask task) throws InterruptedException {
        // The download is over only when the registry's entry for this task id has its finished
        // flag set; files are checked only after that.
        EngineDriver.idleUntil(() -> TaskRegistry.taskManager.tasks.get(task.getTaskId()).finished.get());
    }

    @Test
    public void pauseKeepsThePartAndResumeGoesOnFromIt() throws Exception {
        DownloadTask task = startSlowly("p.bin");
        engine.await("onUpdate");
        engine.manager().pause(task.getTaskId());
        engine.await("onPause");
        awaitStopped(task);

        long written = engine.manager().getDownloadInfo(task.getTaskId()).getCurBytes();
        // After a pause, the stored status is -2.
        assertEquals(-2, engine.manager().getDownloadInfo(task.getTaskId()).getStatus());
        // The partial bytes sit in the .tp temp file, whose length matches the stored byte count.
        assertEquals(written, new File(engine.dir, "p.bin.tp").length());
        assertTrue(written > 0 && written < data.length);

        // Setting the rate to 0 lets the resumed part finish without waiting.
        server.bytesPerMilli = 0;
        engine.manager().resume(task.getTaskId());
        engine.await("onSuccess");
        // The resumed request asks for the rest of the file from the saved offset: with written =
        // 12800, the range is "bytes=12800-".
        assertEquals("GET /p.bin bytes=" + written + "-", server.requests.get(server.requests.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(new File(engine.dir, "p.bin").toPath()));
    }

    @Test
    public void cancelTellsTheListenersAndLeavesNoFile() throws Exception {
        DownloadTask task = startSlowly("c.bin");
        engine.await("onUpdate");
        engine.manager().cancel(task.getTaskId());
        engine.await("onCancel");
        awaitStopped(task);

        assertFalse(new File(engine.dir, "c.bin.tp").exists());
        assertFalse(new File(engine.dir, "c.bin").exists());
        // A cancel does not go through the pause path.
        assertFalse(engine.events.stream().anyMatch(e -> e.startsWith("onPause")));
    }

    @Test
    public void aServerErrorIsTriedAgain() throws Exception {
        // The first request for r.bin gets a 500 response; with two retries allowed, the engine
        // reports onRetry 1002 and then completes.
        server.failFirst("/r.bin", 500);
        DownloadTask task = engine.task(server.add("/r.bin", data), "r.bin");
        task.infoBuilder.retryCount = 2;
        engine.start(task);

        engine.await("onSuccess");
        assertTrue(engine.events.contains("onRetry 1002"));
        assertArrayEquals(data, Files.readAllBytes(new File(engine.dir, "r.bin").toPath()));
    }

    @Test
    public void aFailedDownloadWaitsUntilItsTypeIsRestarted() throws Exception {
        server.failFirst("/f.bin", 503);
        DownloadTask task = engine.task(server.add("/f.bin", data), "f.bin");
        // The MIME type is what deleteAll matches on below.
        task.infoBuilder.mimeType = "application/octet-stream";
        engine.start(task);
        engine.await("onFailure");

        // Passing the failed task's MIME type makes the failed download run again here, and this
        // time it succeeds.
        engine.manager().deleteAll(Collections.singletonList("application/octet-stream"));
        engine.await("onSuccess");
        assertArrayEquals(data, Files.readAllBytes(new File(engine.dir, "f.bin").toPath()));
    }

    @Test
    public void retryStartsAFailedDownloadAgain() throws Exception {
        server.failFirst("/t.bin", 500);
        DownloadTask task = engine.task(server.add("/t.bin", data), "t.bin");
        engine.start(task);
        engine.await("onFailure");

        // retry by id restarts the download after its failure, and the server now answers
        // normally.
        engine.manager().retry(task.getTaskId());
        engine.await("onSuccess");
        assertArrayEquals(data, Files.readAllBytes(new File(engine.dir, "t.bin").toPath()));
    }

    @Test
    public void updateStatusCancelsOnceAndDeletesOnlyWhenAsked() throws Exception {
        // Runs once with delete true and once with false, using the files "true.bin" and
        // "false.bin".
        for (boolean delete : new boolean[]{true, false}) {
            DownloadTask task = startSlowly(delete + ".bin");
            engine.await("onUpdate");
            engine.manager().updateStatus(task.getTaskId(), delete);
            engine.await("onCancel");
            awaitStopped(task);
            // Gives queued callbacks another pass, so a second onCancel would show up in the
            // count.
            EngineDriver.idleUntil(() -> true);

            assertEquals(1, engine.events.stream().filter("onCancel"::equals).count());
            assertEquals(-4, task.downloadInfo.getStatus());
            // The temp file survives only when delete is false.
            assertEquals(!delete, new File(engine.dir, delete + ".bin.tp").exists());
            // Cleared so that the next round counts only its own onCancel.
            engine.events.clear();
        }
    }

    @Test
    public void aWifiOnlyDownloadStopsOffWifi() throws Exception {
        DownloadTask task = engine.task(server.add("/w.bin", data), "w.bin");
        // No Wi-Fi network is set on the shadow connectivity manager, so this download fails with
        // code 1013.
        task.infoBuilder.onlyWifi = true;
        engine.start(task);

        assertEquals("onFailure 1013", engine.await("onFailure"));
    }

    @Test
    public void deleteTaskRemovesTheRecordAndTheFiles() throws Exception {
        // Flag 33554432 makes deleteTask stop a download instead of deleting it.
        DownloadConfig config = new DownloadConfig(engine.context);
        config.defaultFlags &= ~33554432;
        // This engine uses the edited config; the field with the default config is not used here.
        EngineDriver engine = new EngineDriver(config);
        DownloadTask task = engine.task(server.add("/d.bin", data), "d.bin");
        engine.start(task);
        engine.await("onSuccess");

        assertTrue(engine.manager().deleteTask(task.downloadInfo));
        // Removal happens later, so the test waits until the lookup returns null and onCancel has
        // been heard.
        EngineDriver.idleUntil(() -> engine.manager().getDownloadInfo(task.getTaskId()) == null
                && engine.events.contains("onCancel"));
        assertFalse(new File(engine.dir, "d.bin").exists());
    }

    @Test
    public void queriesFindTheRecord() throws Exception {
        // The URL is never added to the server, so the download fails, which leaves a finished
        // record to query.
        String url = server.url("/q.bin");
        DownloadTask task = engine.task(url, "q.bin");
        task.infoBuilder.mimeType = "application/vnd.android.package-archive";
        // A hook with no behaviour, set only so that getDownloadOptions can be checked to return
        // this same object.
        task.eventHook = new DownloadOptions() {
            public void onEvent(int type, DownloadInfo info, String packageName, String extra) {
            }

            public boolean check(boolean openUrl) {
                return false;
            }

            public String getKey() {
                return null;
            }
        };
        engine.start(task);
        int id = task.getTaskId();
        // Checked straight after start, before the failure arrives.
        assertTrue(DownloadManager.getInstance().isDownloading(id));
        engine.await("onFailure");
        awaitStopped(task);

        DownloadManager2 manager = engine.manager();
        assertFalse(DownloadManager.getInstance().isDownloading(id));
        assertSame(task.downloadInfo, manager.getDownloadInfo(id));
        // Looks the task up by URL and save directory.
        assertSame(task.downloadInfo, manager.getDownloadInfoByName(url, engine.dir.getPath()));
        assertSame(task.eventHook, manager.getDownloadOptions(id));
        assertEquals(Collections.singletonList(task.downloadInfo),
                manager.getDownloadInfosByName("application/vnd.android.package-archive"));
        // An unknown id and an unknown URL both give null.
        assertNull(manager.getDownloadInfo(id + 1));
        assertNull(manager.getDownloadInfoByName(server.url("/other.bin"), engine.dir.getPath()));
    }

    @Test
    public void listenersAreAddedToARunningTaskAndRemoved() throws Exception {
        DownloadTask task = startSlowly("l.bin");
        engine.await("onUpdate");
        List<String> added = new CopyOnWriteArrayList<>();
        // Attaches an extra listener to the task that is already running.
        engine.manager().downloadTask(task.getTaskId(), new EngineDriver.Recorder(added), false);
        EngineDriver.idleUntil(() -> !added.isEmpty());

        // After startDownload the added listener hears nothing more: its count stays the same
        // through onSuccess.
        engine.manager().startDownload(task.getTaskId());
        int heard = added.size();
        server.bytesPerMilli = 0;
        engine.await("onSuccess");
        assertEquals(heard, added.size());
    }

    @Test
    public void aSecondStartOfTheSameTaskJoinsTheRunningOne() throws Exception {
        DownloadTask task = startSlowly("s.bin");
        engine.await("onUpdate");
        List<String> joined = new CopyOnWriteArrayList<>();
        // A second task with the same URL, name and path, with its own main listener under key 2.
        DownloadTask again = new DownloadTask();
        again.infoBuilder.url = task.infoBuilder.url;
        again.infoBuilder.name = "s.bin";
        again.infoBuilder.savePath = engine.dir.getPath();
        again.setMainTask(2, new EngineDriver.Recorder(joined));
        DownloadManager.getInstance().tryDownload(again);
        server.bytesPerMilli = 0;

        // The joined task's listener hears success while the server has seen only one request, so
        // the second start did not download again.
        EngineDriver.idleUntil(() -> joined.stream().anyMatch(e -> e.startsWith("onSuccess")));
        assertEquals(1, server.requests.size());
    }

    @Test
    public void createDirectoryReplacesAFileOnlyWhenAsked() throws Exception {
        File path = new File(engine.dir, "folder");
        path.getParentFile().mkdirs();
        // A plain file already sits where the directory should go.
        path.createNewFile();

        // Without permission to replace it, createDirectory gives null; with permission it
        // replaces the file with a directory.
        assertNull(engine.manager().createDirectory(path.getPath(), false));
        assertTrue(engine.manager().createDirectory(path.getPath(), true).isDirectory());
    }
}
