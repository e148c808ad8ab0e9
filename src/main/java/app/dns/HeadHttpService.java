/*
 * The hook the engine calls to send a HEAD request and get status and headers back.
 */
package app.dns;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

/**
 * Sends the engine's HEAD requests.
 */
public interface HeadHttpService {
    HttpResponse openConnection(String url, List<HttpHeader> headers) throws IOException;
}
