package app.download.callback;

/**
 * Reports download progress (DownloadComponentManager.progressReporter).
 */
public interface ProgressReporter {
}
