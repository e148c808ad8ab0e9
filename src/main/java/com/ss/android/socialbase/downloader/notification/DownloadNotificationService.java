package com.ss.android.socialbase.downloader.notification;
// TEMP-SHIM (issue 15)
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;
public class DownloadNotificationService extends Service {
    public final SparseArray<Notification> OooOOo = new SparseArray<>();
    public void OooO0O0(NotificationManager manager, int id, Notification notification) {
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
