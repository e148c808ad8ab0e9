package app.download.sdk.downloader.core.ipc;

// The process-wide two-int listener (DownloadEventListener) across processes.
interface RemoteProgressListener {
    void onUpdate(int id, int event);
}
