package net.jalvovia.download;

import app.download.sdk.downloader.core.ipc.DownloadInfoService;
import app.download.sdk.downloader.core.ipc.ErrorService;
import app.download.sdk.downloader.core.ipc.Fetcher;
import app.download.sdk.downloader.core.ipc.IndexService;
import app.download.sdk.downloader.core.ipc.JsonStatusService;
import app.download.sdk.downloader.core.ipc.ListenerService;
import app.download.sdk.downloader.core.ipc.ProgressService;
import app.download.sdk.downloader.core.ipc.RemoteDownloadListener;
import app.download.sdk.downloader.core.ipc.RemoteListener;
import app.download.sdk.downloader.core.ipc.SegmentInfo;
import app.download.sdk.downloader.core.ipc.ServiceStatus;
import app.download.sdk.downloader.core.ipc.SpeedStats;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

// A whole DownloadTask across processes (DownloadManagerStub publishes one): its record and each
// of its hooks; listener types are CallbackType ordinals.
interface DownloadTaskList {
    SegmentInfo getUriResolver();
    DownloadInfo getDownloadInfo();
    IndexService getIndexService();
    RemoteListener getSegmentInfo(int type);
    RemoteDownloadListener getCallback();
    DownloadInfoService getTaskInfo(int index);
    Fetcher getFetcher();
    ServiceStatus getAccessor();
    ErrorService getHandler();
    ListenerService getRetryPolicy();
    SpeedStats getProgressListener();
    ProgressService getConfirmCallback();
    JsonStatusService getMonitor();
    int getTaskCount();
    int getListenerCount(int type);
    RemoteListener getListener(int type, int index);
}
