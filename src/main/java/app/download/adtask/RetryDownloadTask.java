/*
 * Runnable that shows a download-failed notice, then calls onRetry on each listener of the task
 * with the given id. It needs the context in DownloadGlobals to be set, because getContext throws
 * otherwise.
 */
package app.download.adtask;

import sdk.download.ad.api.base.listener.TaskListener;

import app.download.task.DownloadEventManager;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 提示下载失败并通知任务的监听器
 */
 public class RetryDownloadTask implements Runnable {
    public final String taskId;

    public RetryDownloadTask(HandlerHolder holder, String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        DownloadGlobals.getNotifier().show(3, DownloadGlobals.getContext(), null, "下载失败，请重试！", null, 0);
        // If the task is null or has no listeners, the onRetry calls and the status change are
        // both skipped, but the notice above has already been shown.
        DownloadTask task = DownloadEventManager.getInstance().getTask(this.taskId);
        if (task != null && task.listeners.size() != 0) {
            ArrayList listeners = (ArrayList) DownloadEventDispatcher.collectListeners(task.listeners);
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                TaskListener listener = (TaskListener) iterator.next();
                listener.onRetry();
            }

            DownloadInfo info = task.downloadInfo;
            if (info != null) {
                // setStatus(-4) runs only when the task has listeners, after each one's onRetry.
                info.setStatus(-4);
            }
        }

    }
}
