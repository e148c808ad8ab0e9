package app.download.sdk.downloader.core.ipc;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

// A task's status listener (DownloadListener) across processes: DownloadBridge.wrapCallback
// publishes one, DownloadBridge.wrapListener calls one. getId is the local listener's hash.
interface RemoteListener {
    void onStart(in DownloadInfo info);
    void onSuccess(in DownloadInfo info);
    void onFailure(in DownloadInfo info, in BaseException e);
    void onRetry(in DownloadInfo info, in BaseException e);
    void onPause(in DownloadInfo info);
    void onCancel(in DownloadInfo info);
    void onConnected(in DownloadInfo info);
    void onStatusError(in DownloadInfo info, in BaseException e);
    void onIdle(in DownloadInfo info);
    void onUpdate(in DownloadInfo info);
    void onRestart(in DownloadInfo info);
    void onStatusChanged(in DownloadInfo info);
    int getId();
}
