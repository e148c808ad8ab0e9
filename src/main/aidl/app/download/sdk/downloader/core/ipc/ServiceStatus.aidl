package app.download.sdk.downloader.core.ipc;

// A task's event sender (EventSender) across processes.
interface ServiceStatus {
    boolean checkActive();
}
