package app.download.sdk.core.downloader.listener;

/**
 * A task's progress data collector (DownloadTask.dataCollector).
 */
public interface DataCollector {
}
