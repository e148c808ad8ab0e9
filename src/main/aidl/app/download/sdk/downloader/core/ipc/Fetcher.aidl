package app.download.sdk.downloader.core.ipc;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

// A task's notification policy (NotificationInfo) across processes.
interface Fetcher {
    boolean accepts(in DownloadInfo info);
    boolean isAllowed(in DownloadInfo info);
    boolean isEnabled(in DownloadInfo info);
}
