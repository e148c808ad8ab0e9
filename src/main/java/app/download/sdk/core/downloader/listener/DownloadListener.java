package app.download.sdk.core.downloader.listener;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * A task's status listener, registered per CallbackType on its DownloadTask.
 */
public interface DownloadListener {
    void onStart(DownloadInfo downloadInfo);

    void onSuccess(DownloadInfo downloadInfo);

    void onFailure(DownloadInfo downloadInfo, BaseException e);

    void onRetry(DownloadInfo downloadInfo, BaseException e);

    void onPause(DownloadInfo downloadInfo);

    void onCancel(DownloadInfo downloadInfo);

    void onConnected(DownloadInfo downloadInfo);

    void onStatusError(DownloadInfo downloadInfo, BaseException e);

    void onIdle(DownloadInfo downloadInfo);

    /**
     * Progress: the record carries the bytes written so far.
     */
    void onUpdate(DownloadInfo downloadInfo);

    void onRestart(DownloadInfo downloadInfo);
}
