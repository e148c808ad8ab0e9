package app.download.sdk.downloader.core.ipc;

// A task's monitor (JsonStatusCallback) across processes; events cross as JSON text.
interface JsonStatusService {
    void handleJson(String json);
    int[] getIds();
    String getName();
}
