/*
 * Wraps a public FileChannel field; close() closes that channel, so the field must be set first.
 */
package app.device.info;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ChannelCloser implements DataSource, Closeable {

    public FileChannel channel;

    @Override
    public void close() throws IOException {
        channel.close();
    }
}
