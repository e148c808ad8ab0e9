/*
 * Each instance covers one task, the handler to post on and the task's download record, and
 * DownloadRunnable.notifyStatus builds a fresh one for every status it sends. execute is the entry
 * point: it may tell the global monitor, reports a failure to the task's monitor, and then walks
 * every CallbackType's listener array. dispatch turns the status code into one listener call,
 * either right away or inside a runnable posted to the handler.
 */
package app.download.response;

import app.download.sdk.core.downloader.constants.CallbackType;
import app.download.sdk.core.downloader.listener.DownloadListener;
import app.download.task.DownloadUtils;
import net.jalvovia.download.DownloadTask;

import android.os.Handler;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Hands one status of a task to its listeners: MAIN and NOTIFICATION listeners on the handler's
 * thread, SUB listeners on the calling thread.
 */
public class DownloadRetryTask {
    public final DownloadTask task;
    public final Handler handler;
    public final DownloadInfo downloadInfo;
    public final DownloadStore taskStore;

    public DownloadRetryTask(DownloadTask task, Handler handler) {
        this.task = task;
        this.handler = handler;
        // Read once at construction, so this instance keeps the record the task held at that
        // moment.
        this.downloadInfo = task.downloadInfo;
        this.taskStore = DownloadComponentManager.getDownloadStore();
    }

    /**
     * Statuses: 1 start, 3 connected, 4 progress, 7 retry, -1 failed, -2 paused, -3 succeeded,
     * -4 cancelled. With notifyMonitor the global status monitor hears it too; a failure also
     * reaches the task's monitor.
     */
    public void execute(int status, BaseException e, boolean notifyMonitor) {
        // DownloadRunnable.notifyStatus always passes true, so every status it sends reaches the
        // global monitor.
        if (notifyMonitor) {
            DownloadUtils.sendStatus(DownloadComponentManager.queueMsg, downloadInfo, e, status);
        }
        if (status == -1) {
            DownloadUtils.reportError(task.monitor, downloadInfo, e, status);
        }
        for (CallbackType type : CallbackType.values()) {
            SparseArray<DownloadListener> listeners = task.getTasksByType(type);
            // The array's lock is held while size and valueAt walk it, so the indices stay
            // consistent with any writer that takes the same lock.
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    DownloadListener listener = listeners.valueAt(i);
                    if (listener == null) {
                        continue;
                    }
                    if (type == CallbackType.SUB) {
                        dispatch(listener, status, e);
                    } else {
                        // A posted runnable runs later on the handler's thread, after this lock is
                        // released. It reads the shared downloadInfo at that time, so a fast
                        // progress update may already show newer bytes than when the status was
                        // sent.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dispatch(listener, status, e);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Codes with no case, such as 2, are ignored. The exception is passed on only for a retry (7)
     * or a failure (-1).
     */
    public final void dispatch(DownloadListener listener, int status, BaseException e) {
        switch (status) {
            case 1:
                listener.onStart(downloadInfo);
                break;
            case 3:
                listener.onConnected(downloadInfo);
                break;
            case 4:
                listener.onUpdate(downloadInfo);
                break;
            case 7:
                listener.onRetry(downloadInfo, e);
                break;
            case -1:
                listener.onFailure(downloadInfo, e);
                break;
            case -2:
                listener.onPause(downloadInfo);
                break;
            case -3:
                listener.onSuccess(downloadInfo);
                break;
            case -4:
                listener.onCancel(downloadInfo);
                break;
            default:
                break;
        }
    }
}
