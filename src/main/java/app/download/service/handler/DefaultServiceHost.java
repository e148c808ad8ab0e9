/*
 * Binds the separate-process download service and holds its binder while connected. Connection
 * events set remote and serviceAlive, and they are passed to the attached callback, with a null
 * binder on disconnect. Before a connection, tryDownload leaves each task to the base class. Each
 * connection then sends the tasks that were queued.
 */
package app.download.service.handler;

import app.download.adapter.DownloadManagerStub;
import app.download.log.DownloadLogger;
import app.download.response.AbstractDownloadService;
import app.download.response.IDownloadService;
import app.download.response.ServiceCallback;
import net.jalvovia.download.DownloadTask;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;

import java.util.List;

/**
 * The host of IndependentProcessDownloadService on its callers' side: it binds the service, hands
 * the binder to the attached callback (RemoteDownloadProxy), and sends the tasks it is given
 * across, queueing them until the service is connected.
 */
public class DefaultServiceHost extends AbstractDownloadService implements ServiceConnection {
    /**
     * Must be attached before the service connects, or onServiceConnected finds it null and the
     * binder is never handed on.
     */
    public volatile ServiceCallback callback;
    public volatile IDownloadService remote;

    @Override
    public void attach(ServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void bindService(Context context, ServiceConnection connection) {
        try {
            // This object, not the connection argument, gets the connection events. A failed bind
            // is only printed, so remote stays null and tasks stay queued.
            context.bindService(new Intent(context, IndependentProcessDownloadService.class), this, Context.BIND_AUTO_CREATE);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        DownloadLogger.debug(TAG, "onServiceConnected " + name);
        remote = IDownloadService.Stub.asInterface(binder);
        serviceAlive = true;
        if (callback != null) {
            callback.onServiceConnection(binder);
        }
        // Runs only after the callback has the binder.
        resumePendingTasks();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        remote = null;
        serviceAlive = false;
        if (callback != null) {
            callback.onServiceConnection(null);
        }
    }

    /**
     * Until the service is connected the task waits in pendingTasks, and the service is bound.
     */
    @Override
    public void tryDownload(DownloadTask task) {
        if (remote == null) {
            super.tryDownload(task);
            return;
        }
        // Queued tasks are sent first, so they reach the service ahead of this one.
        resumePendingTasks();
        send(task);
    }

    @Override
    public void resumePendingTasks() {
        SparseArray<List<DownloadTask>> array;
        // Copying and clearing under the lock, then sending outside it, keeps the binder calls off
        // the lock and stops two flushes from sending one task twice.
        synchronized (pendingTasks) {
            array = pendingTasks.clone();
            pendingTasks.clear();
        }
        for (int i = 0; i < array.size(); i++) {
            for (DownloadTask task : array.valueAt(i)) {
                send(task);
            }
        }
    }

    public void send(DownloadTask task) {
        try {
            // Each task crosses as a DownloadManagerStub. A RemoteException is printed, and the
            // task is not queued again.
            remote.tryDownload(new DownloadManagerStub(task));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
