package app.dns;

import app.download.sdk.core.downloader.network.HttpConnection;

/**
 * A response whose status and headers have arrived.
 */
public interface HttpResponse extends HttpConnection {
    /**
     * Closes the response; further reads fail.
     */
    void release();
}
