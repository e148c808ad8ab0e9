package com.ss.android.socialbase.downloader.downloader;

import app.download.service.handler.DownloadServiceStub;

import android.content.Intent;
import android.os.IBinder;

/**
 * The download service in its own process (":downloader" in the manifest): its binder is the
 * engine's IDownloadService, which RemoteDownloadProxy calls from the callers' process.
 */
public class IndependentProcessDownloadService extends DownloadService {
    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadServiceStub();
    }
}
