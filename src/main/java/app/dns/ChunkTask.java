package app.dns;

import java.io.IOException;
import java.io.InputStream;

/**
 * An open GET response whose body a chunk reads.
 */
public interface ChunkTask extends HttpResponse {
    InputStream openStream() throws IOException;

    void finish();
}
