package app.download.sdk.core.impl.listener;

import app.download.sdk.core.downloader.listener.DownloadListener;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * A DownloadListener that also hears each status change.
 */
public interface DownloadCallback extends DownloadListener {
    void onStatusChanged(DownloadInfo downloadInfo);
}
