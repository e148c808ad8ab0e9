/*
 * Works the opposite way to SpeedProviderAdapter: a SpeedStats binder stub that answers
 * sizeOfRange(start, end) by asking the local ChunkSizeProvider. It adds no error handling of its
 * own.
 */
package app.download.adapter;

import app.download.response.ChunkSizeProvider;
import app.download.sdk.downloader.core.ipc.SpeedStats;

public final class SpeedStatsAdapter extends SpeedStats.Stub {
    public final ChunkSizeProvider chunkSizeProvider;

    public SpeedStatsAdapter(ChunkSizeProvider chunkSizeProvider) {
        this.chunkSizeProvider = chunkSizeProvider;
    }

    @Override
    public long sizeOfRange(int start, int end) {
        return this.chunkSizeProvider.sizeOfRange(start, end);
    }
}
