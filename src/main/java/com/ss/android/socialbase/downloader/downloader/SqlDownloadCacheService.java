package com.ss.android.socialbase.downloader.downloader;
// TEMP-SHIM (issue 18)
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
public class SqlDownloadCacheService extends Service {
    public static String OooO0oo = "SqlDownloadCacheService";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
