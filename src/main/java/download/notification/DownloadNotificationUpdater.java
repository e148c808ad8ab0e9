/*
 * Holds the state of one download's notification and turns status changes into notify requests.
 * updateStatus stores a new status and hands control to the subclass's onUpdate, which builds the
 * Notification. sendNotification then packs it, with the id and status, into an Intent for
 * DownloadNotificationService. Updates with status 4 are throttled through a per-id timestamp map
 * held by the shared DownloadNotificationManager. updateFromInfo refreshes the id and title from a
 * DownloadInfo.
 */
package download.notification;

import app.download.response.DownloadComponentManager;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

public abstract class DownloadNotificationUpdater {

    /**
     * This id keys both the throttle map and the intent extra, and an id of zero means
     * sendNotification posts nothing.
     */
    public int notificationId;

    public Notification notification;

    public int status = 0;
    public boolean visible;
    public long lastUpdateTime;
    public long totalBytes;
    public long downloadedBytes;
    public String title;
    public int progress;

    public DownloadNotificationUpdater(int notificationId, String title) {
        this.notificationId = notificationId;
        this.title = title;
    }

    /**
     * A repeated status is skipped unless force is set: two calls with status 2 and force false
     * reach onUpdate once. onUpdate is always given a null exception here.
     */
    public void updateStatus(int newStatus, BaseException baseException, boolean taskChanged, boolean force) {
        if (!force && this.status == newStatus) {
            return;
        }
        this.status = newStatus;
        this.onUpdate(null, taskChanged);
    }

    public void sendNotification(Notification notification) {
        if (this.notificationId != 0 && notification != null) {
            DownloadNotificationManager manager = DownloadNotificationManager.getInstance();
            int id = this.notificationId;
            // The status is read once into a local, so the throttle check and the intent extra use
            // the same value.
            int currentStatus = this.status;
            Context context = DownloadComponentManager.getAppContext();
            if (context != null && id != 0) {
                // Updates with status 4 are sent at most once per second for the same id.
                if (currentStatus == 4) {
                    synchronized (manager.lastNotifyTimes) {
                        Long last = manager.lastNotifyTimes.get(id);
                        long now = System.currentTimeMillis();
                        // The check and the put share one lock, so two threads cannot both pass
                        // for the same id. Example: the last update was at 10000 ms, so one at
                        // 10500 ms is dropped and keeps the old timestamp, while one at 11000 ms
                        // is sent and stored.
                        if (last != null && Math.abs(now - last.longValue()) < 1000L) {
                            return;
                        }
                        manager.lastNotifyTimes.put(id, now);
                    }
                }
                try {
                    Intent intent = new Intent(context, DownloadNotificationService.class);
                    intent.setAction("android.ss.intent.action.DOWNLOAD_NOTIFICATION_NOTIFY");
                    intent.putExtra("DOWNLOAD_NOTIFICATION_EXTRA_STATUS", currentStatus);
                    intent.putExtra("DOWNLOAD_NOTIFICATION_BUNDLE_EXTRA_ID", id);
                    intent.putExtra("DOWNLOAD_NOTIFICATION_BUNDLE_EXTRA", notification);
                    // Posting goes through the service rather than straight to
                    // NotificationManager, and any failure to start it is only logged.
                    context.startService(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public abstract void onUpdate(BaseException e, boolean taskChanged);

    public void updateFromInfo(DownloadInfo downloadInfo) {

        // A null info leaves the id and title unchanged.
        if (downloadInfo == null) {
            return;
        }
        this.notificationId = downloadInfo.getId();
        this.title = downloadInfo.getDisplayName();

    }
}
