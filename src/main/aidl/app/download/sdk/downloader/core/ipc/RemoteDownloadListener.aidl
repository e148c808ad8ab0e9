package app.download.sdk.downloader.core.ipc;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

// A task's event hook (DownloadOptions) across processes.
interface RemoteDownloadListener {
    void onEvent(int type, in DownloadInfo info, String packageName, String extra);
    boolean check(boolean openUrl);
    String getKey();
}
