/*
 * Hosts the download service and sets its serviceAlive flag. DownloadUtils.hasFlag(262144) decides
 * where that happens: in onCreate when the flag is set, otherwise on every onStartCommand. Each
 * start also resumes pending tasks.
 */
package app.download.service.handler;

import app.download.response.AbstractDownloadService;
import app.download.task.DownloadUtils;
import app.download.log.DownloadLogger;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.ss.android.socialbase.downloader.downloader.DownloadService;

public class DownloadServiceHost extends AbstractDownloadService {
    public static final String TAG2 = "b";


    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        if (DownloadLogger.isEnabled()) {
            DownloadLogger.debug(TAG2, "onStartCommand");
        }
        if (!DownloadUtils.hasFlag(262144)) {
            this.serviceAlive = true;
        }
        resumePendingTasks();
    }

    @Override
    public void bindService(Context context, ServiceConnection connection) {
        try {
            context.startService(new Intent(context, DownloadService.class));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        if (DownloadUtils.hasFlag(262144)) {
            this.serviceAlive = true;
            this.downloadScheduled = false;
            if (DownloadLogger.isEnabled()) {
                DownloadLogger.debug(TAG2, "onStartCommandOnMainThread");
            }
        }
    }
}
