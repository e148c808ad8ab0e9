package app.download;

import static org.robolectric.Shadows.shadowOf;

import app.download.adapter.IoUtils;
import app.download.response.DownloadComponentManager;
import app.download.response.DownloadConfig;
import app.download.response.DownloadManager;
import app.download.response.DownloadManager2;
import app.download.sdk.core.downloader.listener.DownloadListener;
import app.download.service.handler.EngineHolder;
import app.download.service.handler.TaskRegistry;
import app.download.settings.DownloadSettings;
import app.foreground.ForegroundMonitor;
import download.cache.sqlite.DownloadDbHelper;
import download.cache.sqlite.SqlDownloadCache;
import net.jalvovia.download.DownloadTask;

import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the download engine's caller's part and Android's, for the example and the tests: inits the
 * engine on this test's application (the engine keeps itself in static fields, which a new test
 * starts afresh), starts a task and its service, and runs the main looper until an event comes.
 */
public final class EngineDriver {
    public final Context context = RuntimeEnvironment.getApplication();
    public final File dir;
    public final List<String> events = new CopyOnWriteArrayList<>();
    public DownloadService service;

    public EngineDriver() {
        this(new DownloadConfig(RuntimeEnvironment.getApplication()));
    }

    /**
     * Inits the engine with the caller's config: its flags and its settings.
     */
    public EngineDriver(DownloadConfig config) {
        awaitIdle(DownloadComponentManager.chunkExecutor, DownloadComponentManager.mixExecutor,
                DownloadComponentManager.cpuExecutor, DownloadComponentManager.dbExecutor);
        DownloadComponentManager.appContext = null;
        DownloadComponentManager.componentInit = false;
        DownloadComponentManager.downloadStore = null;
        DownloadComponentManager.taskCache = null;
        DownloadComponentManager.serviceHost = null;
        DownloadComponentManager.secondaryServiceHost = null;
        DownloadComponentManager.receiverRegistered = false;
        DownloadComponentManager.downloadFeature = null;
        DownloadComponentManager.settingsProvider = null;
        EngineHolder.localInstance = null;
        EngineHolder.remoteInstance = null;
        DownloadManager.instance = null;
        DownloadManager2.instance = null;
        TaskRegistry.taskManager.tasks = new SparseArray<>();
        SqlDownloadCache.database = null;
        DownloadDbHelper.instance = null;
        IoUtils.processName = null;
        ForegroundMonitor.Holder.instance.application = null;
        DownloadSettings.lastSettings = null;
        DownloadSettings.settingsCache.clear();
        new DownloadManager2(config);
        dir = new File(context.getFilesDir(), "downloads");
    }

    /**
     * A task for url, saved as name in dir, whose main listener records its events.
     */
    public DownloadTask task(String url, String name) {
        DownloadTask task = new DownloadTask();
        task.infoBuilder.url = url;
        task.infoBuilder.name = name;
        task.infoBuilder.savePath = dir.getPath();
        task.setMainTask(1, new Recorder(events));
        return task;
    }

    /**
     * Hands the task to the engine, then does Android's part: the download service the engine
     * asked for is created and started, and kept here as Android keeps it (the engine holds it
     * weakly).
     */
    public void start(DownloadTask task) {
        DownloadManager.getInstance().tryDownload(task);
        service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1).get();
    }

    public DownloadManager2 manager() {
        return DownloadManager2.getInstance(context);
    }

    /**
     * Runs the main looper until an event starting with prefix has come, and returns it.
     */
    public String await(String prefix) throws InterruptedException {
        idleUntil(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        return events.stream().filter(e -> e.startsWith(prefix)).findFirst().get();
    }

    /**
     * Waits until the executors of an engine started before have no work, so that none of it
     * reaches this engine.
     */
    private static void awaitIdle(ExecutorService... executors) {
        for (ExecutorService executor : executors) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
            for (int i = 0; pool != null && i < 500 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * A listener that records each event, with the bytes or error code it carries.
     */
    public static final class Recorder implements DownloadListener {
        public final List<String> events;

        public Recorder(List<String> events) {
            this.events = events;
        }

        public void onStart(DownloadInfo info) {
            events.add("onStart");
        }

        public void onSuccess(DownloadInfo info) {
            events.add("onSuccess " + info.getCurBytes());
        }

        public void onFailure(DownloadInfo info, BaseException e) {
            events.add("onFailure " + e.getErrorCode());
        }

        public void onRetry(DownloadInfo info, BaseException e) {
            events.add("onRetry " + e.getErrorCode());
        }

        public void onPause(DownloadInfo info) {
            events.add("onPause " + info.getCurBytes());
        }

        public void onCancel(DownloadInfo info) {
            events.add("onCancel");
        }

        public void onConnected(DownloadInfo info) {
            events.add("onConnected " + info.totalBytes);
        }

        public void onStatusError(DownloadInfo info, BaseException e) {
            events.add("onStatusError " + e.getErrorCode());
        }

        public void onIdle(DownloadInfo info) {
            events.add("onIdle");
        }

        public void onUpdate(DownloadInfo info) {
            events.add("onUpdate " + info.getCurBytes());
        }

        public void onRestart(DownloadInfo info) {
            events.add("onRestart");
        }
    }
}
