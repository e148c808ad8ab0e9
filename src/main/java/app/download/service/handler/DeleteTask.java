package app.download.service.handler;

import app.download.adapter.IoUtils;
import app.download.settings.DownloadSettings;

import android.database.sqlite.SQLiteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Deletes one download by id. It stops the task, deletes its files through IoUtils according to
 * deleteFile, and resets the stored info. It then removes the info from the store, removes the id
 * from the three in-memory task maps, and drops its settings. Any Throwable is caught and printed,
 * so an error in an early step skips the remaining steps without reaching the thread that runs
 * this.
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
            DownloadInfo info = manager.downloadStore.getInfo(downloadId);
            if (info != null) {
                //删除下载好的文件
                IoUtils.deleteDownloadFiles(info, deleteFile);
                // deleteDownloadFiles receives the info before reset, so it sees the values as
                // they were stored.
                info.reset();
            }
            // A database error here is only logged, and the in-memory cleanup below still runs.
            // removeInfo gets null when no info was stored.
            try {
                manager.downloadStore.removeTask(downloadId);
                manager.removeInfo(info);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            if (manager.mainTasks.get(downloadId) != null) {
                manager.mainTasks.remove(downloadId);
            }
            if (manager.notificationTasks.get(downloadId) != null) {
                manager.notificationTasks.remove(downloadId);
            }
            // subTasks is removed directly, without the presence check used for the two maps
            // above.
            manager.subTasks.remove(downloadId);
            DownloadSettings.removeSettings(downloadId);

        } catch (Throwable throwable) {

            throwable.printStackTrace();
        }
    }
}
