/*
 * A per-download interceptor: accept answers true or false for a record, and submit acts on a
 * record and may fail with BaseException.
 */
package app.download.sdk.core.downloader.listener;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * A per-download interceptor (DownloadTask.listeners, DownloadConfig.listeners).
 */
public interface DownloadInfoHandler {
    boolean accept(DownloadInfo downloadInfo);

    void submit(DownloadInfo downloadInfo) throws BaseException;
}
