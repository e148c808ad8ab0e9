package app.download.sdk.downloader.core.ipc;

// A registered listener (ListenerInfo) across processes.
interface StringListService {
    void onResult(in List<String> names);
    boolean isActive();
}
