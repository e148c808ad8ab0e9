package sdk.download.ad.api.base.config;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * What the ad's TaskListener gets: the status code of the event (DownloadEventDispatcher's
 * DownloadHandler codes; -3 done or installed) and the download it is bound to.
 */
public class DownloadStatusResult {
    public int code;
    public int id;
    public long currentBytes;
    public long totalBytes;

    public void bindInfo(DownloadInfo info) {
        id = info.getId();
        currentBytes = info.getCurBytes();
        totalBytes = info.totalBytes;
    }
}
