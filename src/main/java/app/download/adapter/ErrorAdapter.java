/*
 * Binder-side ErrorService that hands each incoming onError call straight to the
 * DownloadErrorListener given at construction. The DownloadInfo, BaseException and error type pass
 * through unchanged, and no filtering or translation happens here.
 */
package app.download.adapter;

import app.download.sdk.core.downloader.listener.DownloadErrorListener;
import app.download.sdk.downloader.core.ipc.ErrorService;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public final class ErrorAdapter extends ErrorService.Stub {

    public final DownloadErrorListener errorListener;

    public ErrorAdapter(DownloadErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onError(DownloadInfo info, BaseException error, int error_type) {
        this.errorListener.onError(info, error, error_type);
    }

}
