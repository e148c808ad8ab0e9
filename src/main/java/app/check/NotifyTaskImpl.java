/*
 * Each onUpdate call turns the superclass's status, downloadedBytes and totalBytes into one
 * NotificationCompat notification on the download channel. The status picks the state line, and
 * the byte counts give the percentage. Running states make the notification ongoing and give it a
 * progress bar.
 */
package app.check;

import download.notification.DownloadNotificationUpdater;
import fun.priritix.saomadag.R;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

/**
 * Builds one download's notification from the status DownloadNotifier writes: the title, the
 * progress while it runs, a line for its state, the caller's message and the download's icon from
 * IconCache.
 */
public class NotifyTaskImpl extends DownloadNotificationUpdater {
    public final Context context;
    public final String message;

    public NotifyTaskImpl(Context context, int notificationId, String tag, String title, String message, String extra) {
        super(notificationId, title);
        this.context = context;
        this.message = message;
    }

    @Override
    public void onUpdate(BaseException e, boolean taskChanged) {
        // An integer percent of bytes, e.g. 250 of 1000 bytes gives 25; with an unknown or zero
        // total it stays 0 instead of dividing by zero.
        int percent = totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0;
        // Start, prepare, progress and retry are running states; the others end or halt it.
        boolean running = status == 1 || status == 2 || status == 4 || status == 11;
        String state;
        if (status == -3) {
            state = context.getString(R.string.download_notification_done);
        } else if (status == -1) {
            state = context.getString(R.string.download_notification_failed);
        } else if (status == -2) {
            state = context.getString(R.string.download_notification_paused, percent);
        } else if (status == 11) {
            state = context.getString(R.string.download_notification_retry);
        } else {
            state = context.getString(R.string.download_notification_running, percent);
        }
        // setOnlyAlertOnce keeps each progress refresh from alerting again, and ongoing is set
        // only while running, so a done, failed or paused notification can be dismissed.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DownloadNotificationService.CHANNEL_ID)
                .setSmallIcon(R.drawable.download_notification_icon)
                .setContentTitle(title)
                .setContentText(state)
                .setSubText(message)
                .setOnlyAlertOnce(true)
                .setOngoing(running);
        // A paused download keeps a bar at its last percent; a running one with no known total
        // gets an indeterminate bar; done and failed states show no bar.
        if (running || status == -2) {
            builder.setProgress(100, percent, running && totalBytes <= 0);
        }
        // The icon is looked up by this updater's own notification id; without one the
        // notification keeps only the small icon.
        Bitmap icon = IconCache.getInstance().getBitmap(notificationId);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        sendNotification(builder.build());
    }
}
