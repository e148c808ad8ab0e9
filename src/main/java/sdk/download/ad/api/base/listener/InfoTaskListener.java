package sdk.download.ad.api.base.listener;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * A TaskListener that gets the engine record itself when the download is ready.
 */
public interface InfoTaskListener extends TaskListener {
    void onReady(DownloadInfo info);
}
