package com.ss.android.socialbase.downloader.downloader;

import app.download.response.DownloadComponentManager;
import download.cache.sqlite.SqlDownloadCache;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the download records' database in the download process (":downloader" in the manifest);
 * its binder is the SqlDownloadCache store, which SqlCacheConnection calls from other processes.
 */
public class SqlDownloadCacheService extends Service {
    public static String TAG = "SqlDownloadCacheService";
    public SqlDownloadCache cache;

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadComponentManager.initAppContext(this);
        cache = new SqlDownloadCache();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return cache;
    }
}
