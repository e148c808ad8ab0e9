package sdk.download.ad.support.downloader.listener;

import app.sdk.download.engine.core.listener.BaseDownloadListener;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * The engine's task listener under the ad's names: a start, each progress, pause, failure,
 * cancel and success of the download reach the matching method. onReady and onInstalled come
 * from the ad layer, not from the engine.
 */
public abstract class DownloadStatusListener extends BaseDownloadListener {
    public abstract void onCanceled(DownloadInfo downloadInfo);

    public abstract void onFailed(DownloadInfo downloadInfo, BaseException baseException);

    public abstract void onInstalled(DownloadInfo downloadInfo);

    public abstract void onPaused(DownloadInfo downloadInfo);

    public abstract void onProgress(DownloadInfo downloadInfo);

    public abstract void onReady(DownloadInfo downloadInfo);

    public abstract void onStart(DownloadInfo downloadInfo);

    public abstract void onSuccess(DownloadInfo downloadInfo);

    @Override
    public void onFailure(DownloadInfo downloadInfo, BaseException e) {
        onFailed(downloadInfo, e);
    }

    @Override
    public void onPause(DownloadInfo downloadInfo) {
        onPaused(downloadInfo);
    }

    @Override
    public void onCancel(DownloadInfo downloadInfo) {
        onCanceled(downloadInfo);
    }

    @Override
    public void onUpdate(DownloadInfo downloadInfo) {
        onProgress(downloadInfo);
    }
}
