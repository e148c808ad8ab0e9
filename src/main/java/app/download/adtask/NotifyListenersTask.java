/*
 * When run, passes the task's status result to each listener returned by
 * DownloadEventDispatcher.collectListeners for the task's listeners.
 */
package app.download.adtask;

import sdk.download.ad.api.base.listener.TaskListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 把任务的下载信息通知给所有监听器
 */
public class NotifyListenersTask implements Runnable {

    public final DownloadTask task;

    public NotifyListenersTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ArrayList<TaskListener> listeners = (ArrayList) DownloadEventDispatcher.collectListeners(task.listeners);

        Iterator<TaskListener> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            TaskListener listener = iterator.next();
            // The status result is rebuilt from the task for every listener rather than once
            // before the loop.
            listener.onNotify(DownloadTask.toStatusResult(task));
        }
    }
}
