package app.download.sdk.downloader.core.ipc;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

// A task's error listener (DownloadErrorListener) across processes.
interface ErrorService {
    void onError(in DownloadInfo info, in BaseException e, int type);
}
