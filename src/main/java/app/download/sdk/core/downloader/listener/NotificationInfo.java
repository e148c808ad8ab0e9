package app.download.sdk.core.downloader.listener;

/**
 * A task's notification policy (DownloadTask.progressDispatcher), or the global one from
 * DownloadConfig.notifier.
 */
public interface NotificationInfo {
}
