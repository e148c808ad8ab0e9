package app.download.sdk.core.downloader.listener;

/**
 * A process-wide listener of two-int download events (DownloadProxy.saveGroup, updateRange).
 */
public interface DownloadEventListener {
    void onChange(int id, int event);
}
