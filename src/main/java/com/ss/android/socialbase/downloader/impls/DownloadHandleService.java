package com.ss.android.socialbase.downloader.impls;

import app.download.response.DownloadComponentManager;
import app.download.response.DownloadManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs in the download process (":downloader"). A process whose engine is not set up routes an id
 * to the independent process by starting this service with PROCESS_NOTIFY and the id; the intent
 * carries no flag, so the id is recorded as running here.
 */
public class DownloadHandleService extends Service {
    public static final String ACTION_PROCESS_NOTIFY = "com.ss.android.downloader.action.PROCESS_NOTIFY";

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadComponentManager.initAppContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PROCESS_NOTIFY.equals(intent.getAction())) {
            int id = intent.getIntExtra("extra_download_id", 0);
            if (id != 0) {
                DownloadManager.getInstance().setDownloadState(id, true);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
