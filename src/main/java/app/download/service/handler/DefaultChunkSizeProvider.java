package app.download.service.handler;

import app.download.response.ChunkSizeProvider;

/**
 * Allows as many chunks as were asked for, up to the chunk threads there are.
 */
public class DefaultChunkSizeProvider implements ChunkSizeProvider {
    @Override
    public long sizeOfRange(int chunkCount, int threadCount) {
        return Math.min(chunkCount, threadCount);
    }
}
