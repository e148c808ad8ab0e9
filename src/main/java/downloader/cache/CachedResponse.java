/*
 * Wraps an HTTP response so its status and a few headers can be reused by later requests for the
 * same URL. load runs the request through DownloadComponentManager, copies six header values and
 * the status, records the fetch time and wakes threads waiting on lock. getHeader serves from that
 * copy once it exists, and otherwise from the live response. isFresh measures age against
 * CacheConfig.expireMillis.
 */
package downloader.cache;

import app.download.response.DownloadComponentManager;
import app.dns.HttpResponse;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedResponse implements HttpResponse {
    /**
     * These header names are filled in once by the static block and read by every instance in
     * copyHeaders.
     */
    public static final ArrayList<String> copiedHeaders = new ArrayList<>(6);

    public Map<String, String> headers = null;
    public long fetchTime;
    public final String url;
    public final Object lock = new Object();
    public boolean loading;
    public List<HttpHeader> requestHeaders;
    public HttpResponse response;
    public boolean success;
    public int statusCode;

    static {
        copiedHeaders.add("Content-Length");
        copiedHeaders.add("Content-Range");
        copiedHeaders.add("Transfer-Encoding");
        copiedHeaders.add("Accept-Ranges");
        copiedHeaders.add("Etag");
        copiedHeaders.add("Content-Disposition");
    }

    public CachedResponse(String url, List<HttpHeader> headers, final long contentLength) {
        this.url = url;
        requestHeaders = headers;
    }

    // Runs the request once, keeps a copy of the headers in copiedHeaders and wakes up threads waiting on lock.
    public void load() {
        // A non-null headers map means an earlier load already got a response, so the request is
        // not sent again.
        if (this.headers != null) return;
        try {
            loading = true;

            response = DownloadComponentManager.executeWithFallback(
                    url, requestHeaders, 0, false, null);
        } finally {
            // This runs in finally so that waiters are released even if the request throws. In
            // that case headers stays null and success stays false.
            synchronized (this.lock) {
                if (response != null) {
                    this.headers = new HashMap<>();
                    copyHeaders(response, this.headers);

                    statusCode = response.getStatusCode();
                    fetchTime = System.currentTimeMillis();
                    // Any 2xx code counts as success, for example 206 for a range response, while
                    // 304 does not.
                    success = statusCode >= 200 && statusCode < 300;
                }

                loading = false;
                lock.notifyAll();
            }
        }
    }

    public final void copyHeaders(HttpResponse response, Map<String, String> target) {
        if (response != null) {
            for (String h : copiedHeaders) {
                target.put(h, response.getHeader(h));
            }
        }
    }

    public boolean isFresh() {
        // Age is measured from the end of a load that got a response.
        return System.currentTimeMillis() - fetchTime < CacheConfig.expireMillis;
    }

    @Override
    public String getHeader(String h) {
        Map<String, String> m = this.headers;
        if (m != null)
            return m.get(h);
        else if (response != null)
            return response.getHeader(h);
        else return null;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }


    @Override
    public void release() {
        if (response != null)
            response.release();
    }
}
