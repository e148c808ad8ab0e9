package app.download.service.handler;

import app.download.adapter.IoUtils;
import app.download.response.DownloadComponentManager;
import app.download.response.DownloadStore;
import app.download.sdk.core.downloader.constants.CallbackType;
import app.download.sdk.core.downloader.listener.DownloadListener;
import app.download.runner.DownloadRunnable;
import net.jalvovia.download.DownloadTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's dispatcher: it keeps the tasks it was given by download id, starts, stops and
 * restarts their downloads, and holds their records through the download store.
 */
public abstract class DownloadTaskCache {
    // Every task handed to the engine, running or stopped, until its download is deleted.
    public final SparseArray<DownloadTask> mainTasks = new SparseArray<>();
    public final SparseArray<DownloadTask> subTasks = new SparseArray<>();
    // Failed downloads, until they start again (cancelByNames restarts them).
    public final SparseArray<DownloadTask> notificationTasks = new SparseArray<>();
    public final SparseArray<DownloadTask> tasksByType = new SparseArray<>();
    public final SparseArray<DownloadTask> typeByTaskId = new SparseArray<>();
    public final SparseArray<DownloadTask> backupTasks = new SparseArray<>();
    public final DownloadStore downloadStore = DownloadComponentManager.getDownloadStore();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the download on an executor and keeps its Future in the tracker.
     */
    public abstract void execute(DownloadRunnable tracker);

    /**
     * A second start of a running task hands its listeners to the running one. Otherwise the task
     * takes over what is stored for its id (bytes, chunks, retries) and its download starts.
     */
    public synchronized void dispatch(DownloadTask task) {
        DownloadInfo info = task.downloadInfo;
        int id = info.getId();
        downloadStore.ensureSyncSuccess();
        if (isDownloading(id)) {
            task.addListenerToExistingTask();
            return;
        }
        DownloadInfo stored = downloadStore.getInfo(id);
        if (stored != null && stored != info) {
            info.updateFrom(stored, false);
        }
        mainTasks.put(id, task);
        downloadStore.insertInfo(info);
        syncTask(task);
    }

    /**
     * Starts the task's download again unless it is running.
     */
    public synchronized void syncTask(DownloadTask task) {
        int id = task.getTaskId();
        if (isDownloading(id)) {
            return;
        }
        TaskRegistry.taskManager.clearFinishedTasks();
        notificationTasks.remove(id);
        downloadStore.setPending(id);
        DownloadRunnable tracker = new DownloadRunnable(task, mainHandler);
        TaskRegistry.taskManager.tasks.put(id, tracker);
        execute(tracker);
    }

    public DownloadInfo getInfo(int id) {
        return downloadStore.getInfo(id);
    }

    public synchronized DownloadTask findTask(int id) {
        return mainTasks.get(id);
    }

    public synchronized List<Integer> getAllKeys() {
        List<Integer> keys = new ArrayList<>();
        for (int i = 0; i < mainTasks.size(); i++) {
            keys.add(mainTasks.keyAt(i));
        }
        return keys;
    }

    public boolean isDownloading(int id) {
        DownloadRunnable tracker = TaskRegistry.taskManager.tasks.get(id);
        return tracker != null && !tracker.finished.get();
    }

    /**
     * Starts again the failed downloads that may use the network the device has now.
     */
    public synchronized void resumeWaitingTasks(Context context) {
        for (int i = notificationTasks.size() - 1; i >= 0; i--) {
            DownloadTask task = notificationTasks.valueAt(i);
            if (!task.downloadInfo.onlyWifi || IoUtils.checkContext(context)) {
                syncTask(task);
            }
        }
    }

    /**
     * Resumes a stopped task. After a restart only its stored record is left: a task is made for
     * it, and its download goes on from its chunks' offsets.
     */
    public synchronized void removeById(int id) {
        DownloadTask task = mainTasks.get(id);
        DownloadInfo stored = getInfo(id);
        if (task == null && stored != null) {
            task = new DownloadTask();
            task.downloadInfo = stored;
            mainTasks.put(id, task);
        }
        if (task != null) {
            syncTask(task);
        }
    }

    /**
     * Stops a running download; it pauses, unless it was cancelled, when its temp file goes with
     * deleteFiles.
     */
    public void finishTask(int id, boolean deleteFiles) {
        DownloadRunnable tracker = TaskRegistry.taskManager.tasks.get(id);
        if (tracker != null && !tracker.finished.get()) {
            tracker.stop(deleteFiles);
            TaskRegistry.taskManager.pauseTask(tracker);
        } else if (deleteFiles) {
            DownloadInfo info = getInfo(id);
            if (info != null && info.getStatus() == -4) {
                IoUtils.deleteDownloadFiles(info, false);
            }
        }
    }

    /**
     * Cancels the download: its listeners hear it, and its temp file goes.
     */
    public void cancelTask(int id) {
        DownloadInfo info = getInfo(id);
        if (info != null) {
            info.setStatus(-4);
            DownloadTask task = findTask(id);
            if (task != null) {
                mainHandler.post(new StatusNotifier(this, task.getTasksByType(CallbackType.MAIN), info, task.getTasksByType(CallbackType.NOTIFICATION)));
            }
        }
        finishTask(id, true);
    }

    /**
     * Stops a download that is being deleted, without a pause.
     */
    public void stopTask(int id) {
        DownloadInfo info = getInfo(id);
        if (info != null) {
            info.setStatus(-4);
        }
        finishTask(id, false);
    }

    /**
     * Stops a download whose record and files are being removed.
     */
    public void removeInfo(DownloadInfo info) {
        if (info != null) {
            stopTask(info.getId());
        }
    }

    /**
     * Adds a listener to a task the engine holds.
     */
    public synchronized void addTask(int id, int listenerId, DownloadListener listener, CallbackType type, boolean byType, boolean force) {
        DownloadTask task = findTask(id);
        if (task != null) {
            task.putTask(listenerId, listener, type, byType);
        }
    }

    public final void notifyCancel(SparseArray<DownloadListener> listeners, DownloadInfo info) {
        if (listeners == null) {
            return;
        }
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                DownloadListener listener = listeners.valueAt(i);
                if (listener != null) {
                    listener.onCancel(info);
                }
            }
        }
    }
}
