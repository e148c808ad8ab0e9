package app.sdk.download.engine.core.listener;

import app.download.sdk.core.downloader.listener.DownloadListener;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * The engine's DownloadListener with every callback empty, for a listener that needs only a few.
 * onPrepare stands for the engine's prepare status (2), which it does not send to listeners.
 */
public class BaseDownloadListener implements DownloadListener {

    public void onPrepare(DownloadInfo downloadInfo) {
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
    }

    @Override
    public void onSuccess(DownloadInfo downloadInfo) {
    }

    @Override
    public void onFailure(DownloadInfo downloadInfo, BaseException e) {
    }

    @Override
    public void onRetry(DownloadInfo downloadInfo, BaseException e) {
    }

    @Override
    public void onPause(DownloadInfo downloadInfo) {
    }

    @Override
    public void onCancel(DownloadInfo downloadInfo) {
    }

    @Override
    public void onConnected(DownloadInfo downloadInfo) {
    }

    @Override
    public void onStatusError(DownloadInfo downloadInfo, BaseException e) {
    }

    @Override
    public void onIdle(DownloadInfo downloadInfo) {
    }

    @Override
    public void onUpdate(DownloadInfo downloadInfo) {
    }

    @Override
    public void onRestart(DownloadInfo downloadInfo) {
    }
}
