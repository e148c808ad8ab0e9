package app.download.sdk.core.downloader.network;

/**
 * A response's status and headers.
 */
public interface HttpConnection {
    int getStatusCode();

    String getHeader(String name);
}
