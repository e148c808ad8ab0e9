/*
 * A process-wide registry of DownloadNotificationUpdater objects keyed by notification id, guarded
 * by synchronizing on the SparseArray. dismissNotification looks up the DownloadInfo for an id,
 * may save a changed notificationVisibility through the download store, and calls
 * removeNotification for failed downloads whose visibility is 1 or 3. removeNotification drops the
 * registry entry and also sends a cancel intent to DownloadNotificationService so the shown
 * notification is cancelled.
 */
package download.notification;

import app.download.response.DownloadComponentManager;
import app.download.response.DownloadManager2;
import app.download.response.DownloadStore;
import app.download.log.DownloadLogger;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import java.util.HashMap;
import java.util.Map;

public class DownloadNotificationManager {

    public final Map<Integer, Long> lastNotifyTimes = new HashMap<>();

    /**
     * 本类单例
     */
    public static volatile DownloadNotificationManager instance;

    public final SparseArray<DownloadNotificationUpdater> notifications;

    public DownloadNotificationManager() {
        notifications = new SparseArray<>();
    }

    /**
     * 获取 DownloadNotificationManager 单例
     */
    public static DownloadNotificationManager getInstance() {
        // Double-checked locking: the field is volatile, so a thread that sees it non-null also
        // sees a fully built instance, and the second check inside the lock stops two racing
        // threads from each creating one.
        if (instance == null) {
            synchronized (DownloadNotificationManager.class) {
                if (instance != null) {
                    return instance;
                }
                instance = new DownloadNotificationManager();
            }
        }
        return instance;
    }

    public void dismissNotification(int id) {
        DownloadInfo downloadInfo = DownloadManager2.getInstance(DownloadComponentManager.getAppContext()).getDownloadInfo(id);
        // An unknown id is ignored, and nothing is saved or removed.
        if (downloadInfo == null) {
            return;
        }

        DownloadStore taskDispatcher = DownloadComponentManager.getDownloadStore();
        // When a dispatcher exists and isFailed() holds, notificationVisibility is set to 3 and saved. A SQLite
        // failure is only printed, so removal below still goes ahead.
        if (taskDispatcher != null && downloadInfo.isFailed()) {
            downloadInfo.notificationVisibility = 3;
            try {
                taskDispatcher.saveInfo(downloadInfo);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        // Removal needs isFailed() and notificationVisibility equal to 1 or 3. Without a dispatcher, the stored
        // notificationVisibility value decides alone.
        boolean needCancelTask = downloadInfo.isFailed();
        // Example: a failed download stored with visibility 2 becomes 3 and is removed when a
        // store exists, but stays 2 and keeps its entry when there is none.
        if (needCancelTask) {
            int visibility = downloadInfo.notificationVisibility;
            needCancelTask = (visibility == 1 || visibility == 3);
        }

        if (needCancelTask) {
            // Removes by the id from getId(), not by the id passed in.
            removeNotification(downloadInfo.getId());
        }
    }

    public void addNotification(DownloadNotificationUpdater downloadNotificationUpdater) {
        if (downloadNotificationUpdater == null) {
            return;
        }
        synchronized (notifications) {
            // An updater replaces any earlier one with the same notificationId.
            notifications.put(downloadNotificationUpdater.notificationId, downloadNotificationUpdater);
        }
    }

    public DownloadNotificationUpdater getNotification(int downloadId) {
        // Id 0 means no notification and is never looked up.
        if (downloadId == 0){
            return null;
        }
        synchronized (notifications) {
            return notifications.get(downloadId);
        }
    }

    public void removeNotification(int notificationId) {
        if (notificationId != 0) {
            synchronized (notifications) {
                DownloadNotificationUpdater updater = notifications.get(notificationId);
                // Only an id that is actually present is removed and logged.
                if (updater != null) {
                    notifications.remove(notificationId);
                    DownloadLogger.debug("DownloaderLogger", "removeNotificationId " + notificationId);
                }
            }
        }
        // The cancel intent is sent whether or not the registry held an entry, and any failure to
        // start the service is printed and swallowed.
        if (notificationId != 0) {
            // 通知服务取消该通知
            Context context = DownloadComponentManager.getAppContext();
            if (context != null && notificationId != 0) {
                try {
                    Intent intent = new Intent(context, DownloadNotificationService.class);
                    intent.setAction("android.ss.intent.action.DOWNLOAD_NOTIFICATION_CANCEL");
                    intent.putExtra("DOWNLOAD_NOTIFICATION_BUNDLE_EXTRA_ID", notificationId);
                    context.startService(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
