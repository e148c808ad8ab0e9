package app.download.task;

/**
 * Hears the state of a download after it ended: 1 once its package was read (PackageCheckTask).
 */
public interface DownloadProgressCallback {
    void onDownloadStatus(int downloadId, int status);
}
