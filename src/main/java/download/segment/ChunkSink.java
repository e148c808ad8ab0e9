/*
 * Receives a filled ReadBuffer, here by queueing, rerouting or writing it to a file.
 */
package download.segment;

import java.io.IOException;

public interface ChunkSink {
    void write(ReadBuffer buffer) throws IOException;
}
