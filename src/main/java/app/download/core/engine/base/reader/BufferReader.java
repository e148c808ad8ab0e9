package app.download.core.engine.base.reader;

import download.segment.ReadBuffer;

import java.io.IOException;

/**
 * Producer/consumer data source.
 * <p>
 * The caller invokes {@link #read()} in a loop to obtain filled buffers,
 * and {@link #recycle(ReadBuffer)} to return each buffer once it has been
 * consumed.
 * <p>
 * Implementations:
 * <ul>
 *   <li>{@link SyncBufferReader} — single buffer, each {@code read()} call
 *       performs one {@code input.read()} directly.</li>
 *   <li>{@link AsyncBufferReader} — background task reads ahead with
 *       multiple buffers.</li>
 * </ul>
 */
public interface BufferReader {

    /**
     * @return the next data buffer; its {@code length} is {@code -1} when
     *         the input stream is fully consumed.
     */
    ReadBuffer read() throws IOException;

    /**
     * Return a buffer to the pool after it has been fully consumed.
     * Required by pipelined implementations; a no-op in the simple case.
     */
    void recycle(ReadBuffer buffer);

    /**
     * Signal that no further reads will be performed.  Implementations with
     * background threads (e.g. read-ahead) should stop them here.
     */
    void close();

}
