package sdk.download.ad.api.base.listener;

import sdk.download.ad.api.base.config.DownloadStatusResult;

/**
 * The ad's listener of its download (DownloadEventDispatcher.dispatchStatus, RetryDownloadTask,
 * NotifyListenersTask): each call carries the result bound to the engine record.
 */
public interface TaskListener {
    /**
     * No download, or nothing to report.
     */
    void onEmpty();

    void onInstalled(DownloadStatusResult result);

    void onSuccess(DownloadStatusResult result);

    void onPaused(DownloadStatusResult result, int percent);

    void onFailed(DownloadStatusResult result);

    void onProgress(DownloadStatusResult result, int percent);

    /**
     * The failed download is offered again.
     */
    void onRetry();

    void onNotify(DownloadStatusResult result);
}
