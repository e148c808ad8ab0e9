package com.ss.android.socialbase.downloader.downloader;

import app.download.response.DownloadComponentManager;
import jsbridge.core.CrashUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the network change; once a network is up, the downloads that failed start again.
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (CrashUtils.isNetworkAvailable(context)) {
            DownloadComponentManager.getTaskCache().resumeWaitingTasks(context);
        }
    }
}
