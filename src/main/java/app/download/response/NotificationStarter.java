/*
 * Starts DownloadNotificationService with the action given at construction, from whichever thread
 * runs it; a failed start is only logged.
 */
package app.download.response;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.downloader.DownloadReceiver;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

/**
 * 以指定 action 启动 DownloadNotificationService 的 Runnable。
 */
public class NotificationStarter implements Runnable {

    public final String action;
    public final Context context;

    public NotificationStarter(DownloadReceiver receiver, Context context, String action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public void run() {
        // Any Throwable from building the intent or from startService is printed and dropped, so
        // run never throws to whatever executes it.
        try {
            Intent serviceIntent = new Intent(context, DownloadNotificationService.class);
            serviceIntent.setAction(action);
            context.startService(serviceIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
