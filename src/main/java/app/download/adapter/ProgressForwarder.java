/*
 * Passes each local progress change (current, total) to a remote progress listener, printing and
 * dropping any RemoteException.
 */
package app.download.adapter;

import app.download.sdk.core.downloader.listener.DownloadEventListener;
import app.download.sdk.downloader.core.ipc.RemoteProgressListener;

import android.os.RemoteException;

public final class ProgressForwarder implements DownloadEventListener {

    public final RemoteProgressListener remote;

    public ProgressForwarder(RemoteProgressListener remote) {
        this.remote = remote;
    }

    @Override
    public void onChange(int current, int total) {
        try {
            // Values pass through unchanged.
            remote.onUpdate(current, total);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
