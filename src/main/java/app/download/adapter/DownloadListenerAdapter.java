/*
 * Sends progress-range checks from the local DataCollector interface to a remote ProgressService.
 * Any attached ProgressInfo is wrapped in a TaskListenerAdapter before it crosses the boundary.
 */
package app.download.adapter;

import app.download.sdk.core.downloader.listener.DataCollector;
import app.download.sdk.downloader.core.ipc.ProgressInfo;
import app.download.sdk.downloader.core.ipc.ProgressService;

import android.os.RemoteException;

public final class DownloadListenerAdapter implements DataCollector {
    public final ProgressService   delegate;

    public DownloadListenerAdapter(ProgressService delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handleRange(final long current, final long total, final ProgressInfo data) {
        try {
            TaskListenerAdapter taskCallback = null;
            // Null data is passed to the remote side as a null callback rather than being wrapped.
            if (data != null) {
                taskCallback = new TaskListenerAdapter(data);
            }
            return this.delegate.handleRange(current, total, taskCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Reached only after a RemoteException, so a failed remote call reports false.
        return false;
    }
}
