/*
 * Download status listener that ignores every status change, for places that need a
 * DownloadMonitor.DownloadListener but should not react.
 */
package app.download.adtask;

import app.download.monitor.DownloadMonitor;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 *
 * 空实现 DownloadListener
 */
public final class NoOpDownloadListener implements DownloadMonitor.DownloadListener {
    @Override
    public void onStatusChanged(DownloadInfo downloadInfo, BaseException e, int i) {
        // Intentionally empty
    }
}
