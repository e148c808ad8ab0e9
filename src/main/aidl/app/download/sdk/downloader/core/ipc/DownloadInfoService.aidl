package app.download.sdk.downloader.core.ipc;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

// A per-download interceptor (DownloadInfoHandler) across processes.
interface DownloadInfoService {
    boolean accept(in DownloadInfo info);
    void submit(in DownloadInfo info);
}
