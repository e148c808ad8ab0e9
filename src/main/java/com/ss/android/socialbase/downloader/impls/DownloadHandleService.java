package com.ss.android.socialbase.downloader.impls;
// TEMP-SHIM (issue 18)
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
public class DownloadHandleService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
