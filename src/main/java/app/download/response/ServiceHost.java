/*
 * Mirrors Android service lifecycle calls (bind, start command, create, destroy) for a host typed
 * by a DownloadService subclass, plus callback attachment and task submission.
 */
package app.download.response;

import net.jalvovia.download.DownloadTask;

import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.downloader.DownloadService;

public interface ServiceHost<T extends DownloadService> {
    IBinder onBind(Intent intent);
    void onStartCommand(Intent intent, int flags, int startId);
    void setLogLevel(int level);
    void onCreate();
    void onDestroy();
    void attach(ServiceCallback callback);
    void onEvent(DownloadTask task);
    void tryDownload(DownloadTask task);
}
