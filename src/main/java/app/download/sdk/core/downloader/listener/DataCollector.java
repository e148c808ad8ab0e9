package app.download.sdk.core.downloader.listener;

import app.download.sdk.downloader.core.ipc.ProgressInfo;

/**
 * A task's progress data collector (DownloadTask.dataCollector).
 */
public interface DataCollector {
    boolean handleRange(long current, long total, ProgressInfo action);
}
