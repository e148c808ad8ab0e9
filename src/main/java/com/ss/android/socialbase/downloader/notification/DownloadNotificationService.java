package com.ss.android.socialbase.downloader.notification;

import app.download.response.DownloadManager;
import app.download.response.DownloadProxy;
import download.notification.NotificationPostTask;
import fun.priritix.saomadag.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.util.SparseArray;

/**
 * Posts and cancels the downloads' notifications that DownloadNotificationUpdater and
 * DownloadNotificationManager send it, and keeps the engine's download service in the foreground
 * with the notification of a running download.
 */
public class DownloadNotificationService extends Service {
    public static final String CHANNEL_ID = "download";

    /**
     * Notifications not posted yet, by id: a newer one replaces an older, and NotificationPostTask
     * posts what is there when it runs.
     */
    public final SparseArray<Notification> pendingNotifications = new SparseArray<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public NotificationManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.download_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        int id = action == null ? 0 : intent.getIntExtra("DOWNLOAD_NOTIFICATION_BUNDLE_EXTRA_ID", 0);
        if (id == 0) {
            return START_NOT_STICKY;
        }
        if (action.equals("android.ss.intent.action.DOWNLOAD_NOTIFICATION_NOTIFY")) {
            Notification notification = intent.getParcelableExtra("DOWNLOAD_NOTIFICATION_BUNDLE_EXTRA");
            if (notification != null) {
                synchronized (pendingNotifications) {
                    pendingNotifications.put(id, notification);
                }
                handler.post(new NotificationPostTask(this, manager, id));
            }
        } else if (action.equals("android.ss.intent.action.DOWNLOAD_NOTIFICATION_CANCEL")) {
            synchronized (pendingNotifications) {
                pendingNotifications.remove(id);
            }
            DownloadProxy engine = DownloadManager.getInstance().getDownloadProxy(id);
            if (engine.isServiceForeground()) {
                handOnForeground(manager, id, engine, true);
            }
            manager.cancel(id);
        }
        return START_NOT_STICKY;
    }

    /**
     * An ongoing notification (a running download) takes the engine's service into the foreground;
     * any other hands the foreground on, leaving the notification shown.
     */
    public void postNotification(NotificationManager manager, int id, Notification notification) {
        DownloadProxy engine = DownloadManager.getInstance().getDownloadProxy(id);
        if ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
            engine.startForeground(id, notification);
        } else if (engine.isServiceForeground()) {
            handOnForeground(manager, id, engine, false);
        }
        manager.notify(id, notification);
    }

    /**
     * Hands the foreground to another download's ongoing notification still shown, or, with none
     * left, takes the service back.
     */
    private void handOnForeground(NotificationManager manager, int id, DownloadProxy engine, boolean removeNotification) {
        StatusBarNotification running = null;
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() != id && (shown.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                running = shown;
            }
        }
        if (running != null) {
            engine.startForeground(running.getId(), running.getNotification());
        } else {
            engine.stopForeground(false, removeNotification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
