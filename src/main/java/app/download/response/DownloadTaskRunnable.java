/*
 * A Runnable that, when run, hands one task to one DownloadProxy's tryDownload. The manager
 * argument is not kept.
 */
package app.download.response;

import net.jalvovia.download.DownloadTask;

public class DownloadTaskRunnable implements Runnable {
    public final DownloadProxy service;
    public final DownloadTask task;

    public DownloadTaskRunnable(DownloadManager manager, DownloadProxy helper, DownloadTask task) {
        this.service = helper;
        this.task = task;
    }

    @Override
    public void run() {
        service.tryDownload(task);
    }
}
