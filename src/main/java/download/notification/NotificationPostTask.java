/*
 * Posts the latest pending Notification for one id through DownloadNotificationService, taking it
 * out of the service's pending map first.
 */
package download.notification;

import android.app.Notification;
import android.app.NotificationManager;

import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

public class NotificationPostTask implements Runnable {
    public final DownloadNotificationService service;
    public final NotificationManager manager;
    public final int notificationId;

    public NotificationPostTask(DownloadNotificationService service, final NotificationManager manager, final int notificationId) {
        this.service = service;
        this.manager = manager;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        DownloadNotificationService s = this.service;
        NotificationManager m = this.manager;
        int id = this.notificationId;
        Notification n;
        // The read and the removal happen under the map's lock, so one queued notification is
        // posted at most once. A later task for the same id finds null and does nothing.
        synchronized (s.pendingNotifications) {
            n = s.pendingNotifications.get(id);
            s.pendingNotifications.remove(id);
        }
        if (n != null)
            s.postNotification(m, id, n);
    }
}
