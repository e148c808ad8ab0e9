/*
 * In-process engine code asks a filter in another process through the NotificationInfo interface;
 * each of the three checks sends the DownloadInfo over the Fetcher binder and returns its answer.
 */
package app.download.adapter;

import app.download.sdk.core.downloader.listener.NotificationInfo;
import app.download.sdk.downloader.core.ipc.Fetcher;

import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Local NotificationInfo that calls a remote Fetcher; FetcherAdapter is the other side. A failed
 * remote call is logged and answers false.
 */
public final class TaskRecordWrapper implements NotificationInfo {
    public final Fetcher fetcher;

    public TaskRecordWrapper(Fetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public boolean accepts(DownloadInfo info) {
        // A RemoteException, as when the remote process has died, makes the check answer false
        // instead of throwing to the engine.
        try {
            return fetcher.accepts(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isAllowed(DownloadInfo info) {
        try {
            return fetcher.isAllowed(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isEnabled(DownloadInfo info) {
        try {
            return fetcher.isEnabled(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
