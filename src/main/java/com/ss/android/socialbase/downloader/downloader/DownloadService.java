/*
 * Forwards each lifecycle call of this Android service to the engine's primary service host, which
 * onCreate fetches once the app context is set, so onCreate must run before any other call reaches
 * host.
 */
package com.ss.android.socialbase.downloader.downloader;

import app.download.response.AbstractDownloadService;
import app.download.response.DownloadComponentManager;
import app.download.response.ServiceHost;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;

/**
 * The Android service the engine runs downloads under; it hands its lifecycle to the engine's
 * service host.
 */
public class DownloadService extends Service {
    public ServiceHost host;

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadComponentManager.initAppContext(this);
        host = DownloadComponentManager.getPrimaryTaskHook();
        // Only a host that is an AbstractDownloadService gets the running service, and only
        // through a weak reference, so the host does not keep it from being collected.
        if (host instanceof AbstractDownloadService) {
            ((AbstractDownloadService) host).serviceRef = new WeakReference<Service>(this);
        }
        host.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        host.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return host.onBind(intent);
    }

    @Override
    public void onDestroy() {
        host.onDestroy();
        super.onDestroy();
    }
}
