/*
 * Queues download tasks by task id while the service is not alive and asks for a bind. Once the
 * service is alive, it first drains that queue into the task cache and then dispatches the new
 * task. pendingTasks is shared across threads and is only touched under its own lock. serviceAlive
 * and downloadScheduled are volatile flags, and a main-looper handler runs a short delayed retry.
 * Most ServiceHost callbacks have empty bodies here, and so does bindService in this class, so a
 * bind has effect only through an override.
 */
package app.download.response;

import app.download.service.handler.DownloadTaskCache;
import app.download.task.DownloadUtils;
import app.util.text.StringFormatHelper;
import app.download.log.DownloadLogger;
import net.jalvovia.download.DownloadTask;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDownloadService implements ServiceHost {
    public WeakReference<Service> serviceRef;
    public volatile boolean serviceBound;
    public static final String TAG = "b";
    /**
     * Maps a task id to every task pended under it, in arrival order. A repeated id adds a second
     * entry instead of replacing the first, and both are dispatched later.
     */
    public final SparseArray<List<DownloadTask>> pendingTasks = new SparseArray<>();

    public volatile boolean serviceAlive = false;
    public volatile boolean downloadScheduled = false;
    /**
     * Bound to the main looper, so retryTask runs on the main thread whatever thread called
     * tryDownload.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    // Starts the service again if it is still not alive when the delayed retry runs.
    public Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            if (DownloadLogger.isEnabled()) {
                DownloadLogger.debug(TAG, "tryDownload: 2 try");
            }
            if (!serviceAlive) {
                if (DownloadLogger.isEnabled()) {
                    DownloadLogger.debug(TAG, "tryDownload: 2 error");
                }
                bindService(DownloadComponentManager.getAppContext(), null);
            }
        }
    };

    public void resumePendingTasks() {
        SparseArray<List<DownloadTask>> array;
        synchronized (pendingTasks) {
            DownloadLogger.debug(TAG, "resumePendingTask pendingTasks.size:" + pendingTasks.size());
            // Snapshot and clear under the lock, then dispatch outside it. pendTask calls made
            // during dispatch are not blocked; they land in the emptied array and wait for a later
            // drain.
            array = pendingTasks.clone();
            pendingTasks.clear();
        }
        DownloadTaskCache taskCache = DownloadComponentManager.getTaskCache();
        if (taskCache != null) {
            // SparseArray keeps its keys ascending, so ids pended as 7 then 3 dispatch as 3 before
            // 7. Tasks under one id keep their pend order.
            for (int i = 0; i < array.size(); i++) {
                List<DownloadTask> list = array.get(array.keyAt(i));
                if (list != null) {
                    for (DownloadTask value : list) {
                        DownloadLogger.debug(TAG, StringFormatHelper.newBuilder("resumePendingTask key:").append(value.getTaskId()).toString());
                        taskCache.dispatch(value);
                    }
                }
            }
        }
    }

    public void pendTask(DownloadTask downloadTask) {
        int downloadId = downloadTask.getTaskId();
        synchronized (pendingTasks) {
            DownloadLogger.debug(TAG, "pendDownloadTask pendingTasks.size:" + pendingTasks.size() + " downloadId:" + downloadId);
            List taskArray = pendingTasks.get(downloadId);
            // The first task for an id creates its list, and later tasks for that id append to it.
            if (taskArray == null) {
                taskArray = new ArrayList<>();
                pendingTasks.put(downloadId, taskArray);
            }

            DownloadLogger.debug(TAG, "before pendDownloadTask taskArray.size:" + taskArray.size());
            taskArray.add(downloadTask);
            DownloadLogger.debug(TAG, "after pendDownloadTask pendingTasks.size:" + pendingTasks.size());
        }
    }

    @Override
    public void onEvent(DownloadTask downloadTask) {
    }

    @Override
    public void attach(ServiceCallback callback) {
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public void tryDownload(DownloadTask downloadTask) {
        // A null task is ignored, with nothing pended or bound.
        if (downloadTask == null) {
            return;
        }
        if (!serviceAlive) {
            if (DownloadLogger.isEnabled()) {
                DownloadLogger.debug(TAG, "tryDownload but service is not alive");
            }
            // With this flag set, only the first call made while the service is dead binds
            // directly. Later calls reschedule the retry instead.
            if (DownloadUtils.hasFlag(262144)) {
                pendTask(downloadTask);
                if (!downloadScheduled) {
                    if (DownloadLogger.isEnabled()) {
                        DownloadLogger.debug(TAG, "tryDownload: 1");
                    }
                    bindService(DownloadComponentManager.getAppContext(), null);
                    downloadScheduled = true;
                } else {
                    // Removing before posting keeps at most one retry queued. A burst of calls
                    // therefore pushes the single retry to 10 ms after the last call.
                    handler.removeCallbacks(retryTask);
                    handler.postDelayed(retryTask, 10);
                }
            } else {
                // Without the flag, every call made while the service is dead asks for a bind.
                pendTask(downloadTask);
                bindService(DownloadComponentManager.getAppContext(), null);
            }
        } else {
            DownloadLogger.debug(TAG, "tryDownload when isServiceAlive");
            // Older pended tasks are dispatched before this one, so earlier requests go first.
            resumePendingTasks();
            DownloadTaskCache taskCache = DownloadComponentManager.getTaskCache();
            if (taskCache != null) {
                DownloadLogger.debug(TAG, StringFormatHelper.newBuilder("tryDownload current task: ")
                        .append(downloadTask.getTaskId()).toString());
                taskCache.dispatch(downloadTask);
            }
        }
    }

    @Override
    public void setLogLevel(int level) {
        // Writes a static field, so the level applies to every DownloadLogger user, not just this
        // host.
        DownloadLogger.logLevel = level;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        if (!serviceAlive) {
            if (DownloadLogger.isEnabled()) {
                DownloadLogger.debug(TAG, "startService");
            }
            bindService(DownloadComponentManager.getAppContext(), null);
        }
    }

    public void bindService(Context context, ServiceConnection serviceConnection) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        DownloadLogger.debug(TAG, "onBind Abs");
        // Each bind gets a new bare Binder with no interface of its own.
        return new Binder();
    }
}
