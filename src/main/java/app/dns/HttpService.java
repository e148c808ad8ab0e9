/*
 * The hook the engine calls to open a GET response whose body a chunk then reads.
 */
package app.dns;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

/**
 * Sends the engine's GET requests.
 */
public interface HttpService {
    ChunkTask downloadWithConnection(int mode, String url, List<HttpHeader> headers) throws IOException;
}
