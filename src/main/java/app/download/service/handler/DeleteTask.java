package app.download.service.handler;

import app.download.adapter.IoUtils;
import app.download.sdk.downloader.core.monitor.TaskMonitor;

import android.database.sqlite.SQLiteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Removes one download: stops it, deletes its files and stored record, then drops its id from
 * every in-memory collection.
 */
public class DeleteTask implements Runnable {

    public final DownloadTaskCache manager;
    //删除目标id
    public final int downloadId;

    //是否删除文件
    public final boolean deleteFile;

    public DeleteTask(DownloadTaskCache manager, int downloadId, boolean delFile) {

        this.manager = manager;

        this.downloadId = downloadId;

        this.deleteFile = delFile;
    }

    @Override
    public void run() {

        manager.stopTask(downloadId);

        try {
            DownloadInfo info = manager.cacheStore.getDownloadInfo(downloadId);
            if (info != null) {
                //删除下载好的文件
                IoUtils.deleteDownloadFiles(info, deleteFile);
                info.OooOOOO();
            }
            // A database error here is only logged, and the in-memory cleanup below still runs.
            // onDownloadRemoved gets null when no info was stored.
            try {
                manager.cacheStore.removeDownloadInfo(downloadId);
                manager.cacheStore.onDownloadRemoved(info);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            if (manager.activeTasks.get(downloadId) != null) {
                manager.activeTasks.remove(downloadId);
            }
            if (manager.queuedTasks.get(downloadId) != null) {
                manager.queuedTasks.remove(downloadId);
            }
            // Boxing removes the id as a value, even where a remove(int) index overload exists.
            manager.pendingIds.remove(Integer.valueOf(downloadId));
            TaskMonitor.onTaskRemoved(downloadId);

        } catch (Throwable throwable) {

            throwable.printStackTrace();
        }
    }
}
