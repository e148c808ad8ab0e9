package app.download.adtask;

import sdk.download.ad.api.base.config.DownloadStatusResult;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * An ad's download under its key (DownloadEventManager): its listeners and its engine record.
 */
public class DownloadTask extends DownloadHost {
    public final String key;
    public DownloadInfo downloadInfo;

    public interface Callback {
        void onContentLength(long length);
    }

    public DownloadTask(String key) {
        this.key = key;
    }

    /**
     * The task's record as its listeners get it: bound to the engine record, with its status.
     */
    public static DownloadStatusResult toStatusResult(DownloadTask task) {
        DownloadStatusResult result = new DownloadStatusResult();
        if (task.downloadInfo != null) {
            result.bindInfo(task.downloadInfo);
            result.code = task.downloadInfo.getStatus();
        }
        return result;
    }
}
