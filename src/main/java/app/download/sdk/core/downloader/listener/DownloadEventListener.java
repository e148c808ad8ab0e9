package app.download.sdk.core.downloader.listener;

/**
 * A process-wide listener of two-int download events (DownloadProxy.addEventListener,
 * notifyEventListeners).
 */
public interface DownloadEventListener {
    void onChange(int id, int event);
}
