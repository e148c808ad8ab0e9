package app.download.sdk.core.downloader.listener;

/**
 * A task's file-Uri provider (DownloadTask.statusListener).
 */
public interface StatusListener {
}
