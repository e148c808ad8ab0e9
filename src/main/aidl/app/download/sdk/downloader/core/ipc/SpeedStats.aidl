package app.download.sdk.downloader.core.ipc;

// A task's chunk-size provider (ChunkSizeProvider) across processes.
interface SpeedStats {
    long sizeOfRange(int start, int end);
}
