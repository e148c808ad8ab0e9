package download.segment;

import java.io.IOException;

/**
 * Two-stage sink: buffers go to sink, each carrying finalSink as the stage it should reach
 * afterwards.
 */
public class ChainWriter implements ChunkSink {

    public final ChunkSink sink, finalSink;

    public ChainWriter(ChunkSink sink, ChunkSink finalSink) {
        this.sink = sink;
        this.finalSink = finalSink;
    }

    // Tags the buffer with its final destination before handing it to the first sink
    @Override
    public void write(ReadBuffer buffer) throws IOException {
        buffer.sink = finalSink;
        sink.write(buffer);
    }
}
