package app.download.core.engine.base.reader;

import app.download.adapter.IoUtils;
import download.segment.ReadBuffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Synchronous single-buffer strategy.  Returns a reference to the same
 * internal {@link ReadBuffer} on each {@link #read()} call, filled by a
 * direct {@code input.read()} call.
 */
public class SyncBufferReader implements BufferReader {

    public final InputStream input;
    public final ReadBuffer buffer;

    public SyncBufferReader(InputStream input, int bufferSize) {
        this.input = input;
        this.buffer = new ReadBuffer(bufferSize);
    }

    @Override
    public ReadBuffer read() throws IOException {
        // The same buffer is refilled on each call, so the caller must finish with its data before
        // reading again; length -1 marks the end of the stream.
        buffer.length = input.read(buffer.data);
        return buffer;
    }

    @Override
    public void recycle(ReadBuffer buffer) {
        // single buffer, nothing to recycle
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(input);
    }

}
