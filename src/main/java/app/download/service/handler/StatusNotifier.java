/*
 * Runnable that passes one download's two listener sets, main first and then notification, to the
 * cache's notifyCancel along with the same DownloadInfo.
 */
package app.download.service.handler;

import app.download.sdk.core.downloader.listener.DownloadListener;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Tells a cancelled task's main and notification listeners.
 */
public class StatusNotifier implements Runnable {
    public final DownloadTaskCache taskCache;
    public final SparseArray<DownloadListener> mainListeners;
    public final DownloadInfo downloadInfo;
    public final SparseArray<DownloadListener> notificationListeners;

    /**
     * The references are stored as given, not copied, so run sees whatever the two SparseArrays
     * hold when it executes rather than when this object was built.
     */
    public StatusNotifier(DownloadTaskCache taskCache, SparseArray<DownloadListener> mainListeners, DownloadInfo downloadInfo, SparseArray<DownloadListener> notificationListeners) {
        this.taskCache = taskCache;
        this.mainListeners = mainListeners;
        this.downloadInfo = downloadInfo;
        this.notificationListeners = notificationListeners;
    }

    @Override
    public void run() {
        taskCache.notifyCancel(mainListeners, downloadInfo);
        taskCache.notifyCancel(notificationListeners, downloadInfo);
    }
}
