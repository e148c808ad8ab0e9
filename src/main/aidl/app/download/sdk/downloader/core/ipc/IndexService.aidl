package app.download.sdk.downloader.core.ipc;

// A task's chunk-count strategy (LongToIntConverter) across processes.
interface IndexService {
    int lookup(long length);
}
