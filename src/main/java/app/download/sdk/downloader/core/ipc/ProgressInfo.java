package app.download.sdk.downloader.core.ipc;

/**
 * The action a DataCollector is handed with a progress range (TaskListener across processes).
 */
public interface ProgressInfo {
    void invoke();
}
