package download.segment;

/**
 * One buffer of bytes read from a response. length is the count read, -1 at the end of the
 * stream. Buffers are chained through next in the readers' and the pool's queues.
 */
public class ReadBuffer {
    public final byte[] data;
    public int length;
    public ReadBuffer next;
    public ChunkSink sink;

    public ReadBuffer(int size) {
        data = new byte[size];
    }
}
