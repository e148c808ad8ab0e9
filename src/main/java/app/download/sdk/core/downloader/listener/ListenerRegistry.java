package app.download.sdk.core.downloader.listener;

/**
 * A task's listener registry (DownloadTask.speedCalculator).
 */
public interface ListenerRegistry {
}
