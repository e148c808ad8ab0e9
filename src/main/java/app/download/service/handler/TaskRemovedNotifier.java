package app.download.service.handler;

import net.jalvovia.download.DownloadTask;

/**
 * Drops a removed download's task and tells its main and notification listeners.
 */
public class TaskRemovedNotifier implements Runnable {
    public final DownloadTaskCache taskCache;
    public final int downloadId;

    public TaskRemovedNotifier(DownloadTaskCache taskCache, int downloadId) {
        this.taskCache = taskCache;
        this.downloadId = downloadId;
    }

    @Override
    public void run() {
        DownloadTask task = taskCache.mainTasks.get(downloadId);
        if (task != null) {
            taskCache.mainTasks.remove(downloadId);
            new StatusNotifier(taskCache, task.mainTasks, task.downloadInfo, task.notificationTasks).run();
        }
    }
}
