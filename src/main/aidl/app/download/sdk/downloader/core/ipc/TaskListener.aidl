package app.download.sdk.downloader.core.ipc;

// A progress action (ProgressInfo) across processes.
interface TaskListener {
    void invoke();
}
