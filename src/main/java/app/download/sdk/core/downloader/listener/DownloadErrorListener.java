package app.download.sdk.core.downloader.listener;

/**
 * A task's error listener (DownloadTask.listenerHolder).
 */
public interface DownloadErrorListener {
}
