package com.ss.android.socialbase.downloader.downloader;
// TEMP-SHIM (issue 14)
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
