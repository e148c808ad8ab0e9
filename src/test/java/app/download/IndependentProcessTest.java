/*
 * Checks tasks whose id is marked independent, as they pass through the engine's remote proxy to
 * IndependentProcessDownloadService. The constructor creates that service and registers its binder
 * for the service's component, so Robolectric hands it to any matching bindService. Each test gets
 * a fresh EngineDriver and FileServer serving 400 KiB of seeded random bytes; independentTask
 * builds a task's info and marks its id before the task is started. The tests cover a full
 * download, a mark made before binding reaching the service, pause, resume and cancel through the
 * proxy, routing by id, handing an id to another process, and merging record lists.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.download.adapter.IoUtils;
import app.download.response.DownloadComponentManager;
import app.download.response.DownloadManager;
import app.download.response.DownloadManager2;
import app.download.service.handler.DownloadServiceImpl;
import app.download.service.handler.RemoteDownloadProxy;
import app.download.service.handler.DownloadServiceStub;
import app.download.service.handler.EngineHolder;
import net.jalvovia.download.DownloadTask;

import android.content.ComponentName;
import android.content.Intent;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.impls.DownloadHandleService;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A task whose id is marked independent runs in IndependentProcessDownloadService, reached
 * through RemoteDownloadProxy and IDownloadService; the service's binder is handed to
 * bindService as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class IndependentProcessTest {
    private final FileServer server;
    /**
     * 400 KiB, filled from a fixed seed in the constructor so each run serves the same bytes.
     */
    private final byte[] data = new byte[400 * 1024];
    /**
     * A field initialiser, so the engine is reset before the constructor creates and binds the
     * service.
     */
    private final EngineDriver engine = new EngineDriver();

    public IndependentProcessTest() throws Exception {
        server = new FileServer();
        new Random(5).nextBytes(data);
        Intent bind = new Intent(engine.context, IndependentProcessDownloadService.class);
        // Robolectric returns this binder to any bindService for the component, in place of
        // Android's connection.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(IndependentProcessDownloadService.class, bind).create().get().onBind(bind));
    }

    @After
    public void stop() {
        server.stop();
    }

    private DownloadTask independentTask(String name) {
        DownloadTask task = engine.task(server.add("/" + name, data), name);
        // Builds the info up front, so the task carries it before its id is marked and started.
        task.downloadInfo = task.infoBuilder.build();
        // Marks the id as independent; anIdRoutesToTheIndependentProcessOnlyWhenMarked shows a
        // marked id is then routed to RemoteDownloadProxy.
        DownloadManager.getInstance().notifyDownload(task.getTaskId(), true);
        return task;
    }

    @Test
    public void anIndependentTaskDownloadsInTheServiceWithProgress() throws Exception {
        DownloadManager.getInstance().tryDownload(independentTask("a.bin"));

        assertEquals("onSuccess " + data.length, engine.await("onSuccess"));
        // The main listener receives the connection with the full length and progress updates from
        // the service, the remote engine reports ready, and the saved file matches the served
        // bytes.
        assertTrue(engine.events.contains("onConnected " + data.length));
        assertTrue(engine.events.stream().anyMatch(e -> e.startsWith("onUpdate")));
        assertTrue(EngineHolder.getInstance(true).isReady());
        assertArrayEquals(data, Files.readAllBytes(new File(engine.dir, "a.bin").toPath()));
    }

    @Test
    public void marksSetBeforeTheBindCrossTheBinderOnConnect() throws Exception {
        List<String> crossed = new CopyOnWriteArrayList<>();
        // Swaps the registered binder for a stub that records each setNotified call before passing
        // it on.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(engine.context, IndependentProcessDownloadService.class), new DownloadServiceStub() {
                    @Override
                    public void setNotified(int id, boolean independent) {
                        crossed.add(id + " " + independent);
                        super.setNotified(id, independent);
                    }
                });
        DownloadTask task = independentTask("e.bin");
        DownloadManager.getInstance().tryDownload(task);

        engine.await("onSuccess");
        // Exactly one call, for this task's id with true: the mark made by independentTask before
        // any bind crossed to the service once it connected.
        assertEquals(List.of(task.getTaskId() + " true"), crossed);
    }

    @Test
    public void pauseResumeCancelAndQueryReachTheServiceThroughTheProxy() throws Exception {
        // 50 bytes per ms puts 81 ms (4096 / 50) after each block, so the download is still
        // running when it is paused.
        server.bytesPerMilli = 50;
        DownloadTask task = independentTask("b.bin");
        int id = task.getTaskId();
        DownloadManager.getInstance().tryDownload(task);
        engine.await("onUpdate");
        DownloadManager2 facade = DownloadManager2.getInstance(engine.context);

        facade.pause(id);
        engine.await("onPause");
        assertEquals(-2, facade.getDownloadInfo(id).getStatus());
        facade.resume(id);
        // Cleared so the next await waits for an update after the resume, not the one already
        // recorded.
        engine.events.clear();
        engine.await("onUpdate");
        facade.cancel(id);

        assertEquals("onCancel", engine.await("onCancel"));
        assertEquals(-4, facade.getDownloadInfo(id).getStatus());
        // After the cancel the partly written file is no longer in dir.
        assertFalse(new File(engine.dir, "b.bin").exists());
    }

    @Test
    public void anIdRoutesToTheIndependentProcessOnlyWhenMarked() throws Exception {
        DownloadTask local = engine.task(server.add("/c.bin", data), "c.bin");
        local.downloadInfo = local.infoBuilder.build();
        DownloadManager manager = DownloadManager.getInstance();
        // An unmarked id is served by the local DownloadServiceImpl.
        assertTrue(manager.getDownloadProxy(local.getTaskId()) instanceof DownloadServiceImpl);
        int marked = independentTask("d.bin").getTaskId();
        // Marking alone gives the id status 1 in the manager, before any download starts.
        assertEquals(1, manager.getDownloadStatus(marked));
        assertTrue(manager.getDownloadProxy(marked) instanceof RemoteDownloadProxy);

        // Not yet bound, the proxy falls back to the local engine: a local task is cancelled.
        server.bytesPerMilli = 50;
        // The local task runs through the ordinary DownloadService that EngineDriver starts.
        engine.start(local);
        engine.await("onUpdate");
        // The cancel is sent to the independent engine for a task only the local engine ran, yet
        // onCancel follows.
        EngineHolder.getInstance(true).cancel(local.getTaskId());
        assertEquals("onCancel", engine.await("onCancel"));
    }

    @Test
    public void aProcessWithoutTheEngineHandsTheIdToTheDownloadProcess() {
        // Presents this process as the :push one and the engine as uninitialised, so the mark has
        // to be passed to another process.
        IoUtils.processName = engine.context.getPackageName() + ":push";
        DownloadComponentManager.componentInit = false;
        DownloadManager.getInstance().notifyDownload(42, true);

        // The mark went out as a started-service intent carrying the id.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.ss.android.downloader.action.PROCESS_NOTIFY", intent.getAction());
        assertEquals(42, intent.getIntExtra("extra_download_id", 0));
        // Switches to the :downloader process and drops the manager instance so the service below
        // works with a fresh one.
        IoUtils.processName = engine.context.getPackageName() + ":downloader";
        DownloadManager.instance = null;
        Robolectric.buildService(DownloadHandleService.class, intent).create().startCommand(0, 1);
        // DownloadHandleService hands the intent's id to the new manager, which then reports state
        // 1 for it.
        assertEquals(1, DownloadManager.getInstance().getDownloadState(42));
    }

    @Test
    public void mergedRecordsKeepTheFirstOfEachIdInIdOrder() {
        // The first list holds a (id 7) and a null, the second another id 7 and b (id 3); the
        // result drops the null and the later 7, keeps a, and orders by id, so b comes before a.
        DownloadInfo a = info(7);
        DownloadInfo b = info(3);
        List<DownloadInfo> merged = DownloadManager.getInstance()
                .mergeDownloadInfos(Arrays.asList(a, null), Arrays.asList(info(7), b), new SparseArray<>());
        assertEquals(Arrays.asList(b, a), merged);
    }

    private static DownloadInfo info(int id) {
        DownloadInfo info = new DownloadInfo();
        info.id = id;
        return info;
    }
}
