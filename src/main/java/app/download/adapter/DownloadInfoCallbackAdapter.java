/*
 * Lets local download code check and submit DownloadInfo records through a remote
 * DownloadInfoService. The two methods handle remote failure differently: accept falls back to a
 * value, while submit raises an error.
 */
package app.download.adapter;

import app.download.sdk.core.downloader.listener.DownloadInfoHandler;
import app.download.sdk.downloader.core.ipc.DownloadInfoService;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import android.os.RemoteException;

public final class DownloadInfoCallbackAdapter implements DownloadInfoHandler {
    public final DownloadInfoService delegate;

    public DownloadInfoCallbackAdapter(DownloadInfoService delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean accept(DownloadInfo downloadInfo) {
        try {
            return delegate.accept(downloadInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
            // A remote failure counts as a rejection, so the record is treated as not accepted.
            return false;
        }
    }

    @Override
    public void submit(DownloadInfo downloadInfo) throws BaseException {
        try {
            delegate.submit(downloadInfo);
        } catch (RemoteException e) {
            // A remote failure becomes BaseException code 1008, with the RemoteException as its
            // cause, so a submit failure reaches the caller.
            throw new BaseException(1008, e);
        }
    }
}
