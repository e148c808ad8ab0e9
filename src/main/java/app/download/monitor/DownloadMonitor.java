/*
 * Holds only the listener type that is told of a status change, with the download record and any
 * error.
 */
package app.download.monitor;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * The global download status monitor (DownloadComponentManager.queueMsg).
 */
public class DownloadMonitor {
    public interface DownloadListener {
        void onStatusChanged(DownloadInfo downloadInfo, BaseException e, int status);
    }
}
