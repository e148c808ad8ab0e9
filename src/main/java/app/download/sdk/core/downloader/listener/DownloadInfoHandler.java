package app.download.sdk.core.downloader.listener;

/**
 * A per-download interceptor (DownloadTask.listeners, DownloadConfig.listeners).
 */
public interface DownloadInfoHandler {
}
