package app.download.service.handler;

import net.jalvovia.download.DownloadTask;

/**
 * Drops a removed download's task and tells its main and notification listeners.
 */
public class TaskRemovedNotifier implements Runnable {
    public final DownloadTaskCache taskCache;
    public final int downloadId;
    // Taken when the removal is posted, before DeleteTask drops it from the cache.
    public final DownloadTask task;

    public TaskRemovedNotifier(DownloadTaskCache taskCache, int downloadId) {
        this.taskCache = taskCache;
        this.downloadId = downloadId;
        this.task = taskCache.mainTasks.get(downloadId);
    }

    @Override
    public void run() {
        if (task != null) {
            taskCache.mainTasks.remove(downloadId);
            new StatusNotifier(taskCache, task.mainTasks, task.downloadInfo, task.notificationTasks).run();
        }
    }
}
