/*
 * Receives a download's error as three parts: its record, the BaseException raised, and an int
 * type code.
 */
package app.download.sdk.core.downloader.listener;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * A task's error listener (DownloadTask.errorListener).
 */
public interface DownloadErrorListener {
    void onError(DownloadInfo downloadInfo, BaseException e, int type);
}
