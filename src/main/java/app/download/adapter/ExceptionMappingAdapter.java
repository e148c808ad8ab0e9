/*
 * Exposes a local DownloadInfoHandler as a DownloadInfoService binder stub, so remote callers can
 * check and submit DownloadInfo records. Submit failures are turned into unchecked exceptions.
 */
package app.download.adapter;

import app.download.sdk.core.downloader.listener.DownloadInfoHandler;
import app.download.sdk.downloader.core.ipc.DownloadInfoService;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public final class ExceptionMappingAdapter extends DownloadInfoService.Stub {
    public final DownloadInfoHandler delegate;

    public ExceptionMappingAdapter(DownloadInfoHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean accept(final DownloadInfo model) {
        // There is no try block here, so any runtime exception from the handler propagates
        // unchanged.
        return this.delegate.accept(model);
    }

    @Override
    public void submit(final DownloadInfo model) {
        try {
            this.delegate.submit(model);
        } catch (final BaseException e) {
            // This submit declares no checked exceptions, so the BaseException is rethrown
            // unchecked with the original kept as the cause.
            throw new IllegalArgumentException(e);
        }
    }
}
