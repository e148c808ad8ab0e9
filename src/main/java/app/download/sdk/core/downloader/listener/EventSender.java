package app.download.sdk.core.downloader.listener;

/**
 * A task's event sender (DownloadTask.eventSender).
 */
public interface EventSender {
}
