/*
 * Process-wide map of CachedResponse by URL, reached through InstanceHolder. takeReusable removes
 * the entry so that one caller owns it. It waits for an unfinished load, then returns the entry
 * only when the request headers match and it is fresh and successful. Otherwise it releases the
 * entry.
 */
package downloader.cache;

import app.download.adapter.IoUtils;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResponseCache {
    public final Map<String, CachedResponse> cache = new HashMap<>();
    public final Map<String, CachedResponse> pending = new LinkedHashMap<>(3);

    private ResponseCache() {
    }


    public CachedResponse takeReusable(final String url, List<HttpHeader> requestHeaders) {
        CachedResponse r;
        synchronized (cache) {
            // The entry is removed before any check, so a rejected entry also leaves the cache.
            r = cache.remove(url);
        }
        if (r != null) {
            if (IoUtils.headersEqual(r.requestHeaders, requestHeaders)) {
                try {
                    synchronized (r.lock) {
                        // It waits only while a load is running and no headers exist yet. The
                        // notifyAll at the end of load wakes it.
                        if (r.loading && r.headers == null) {
                            r.lock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // The interrupt flag is restored, and the freshness and success checks still
                    // run.
                    Thread.currentThread().interrupt();
                }
                if (r.isFresh() && r.success)
                    return r;
            }
            try {
                r.release();
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public static final class InstanceHolder {
        public static final ResponseCache INSTANCE = new ResponseCache();
    }

}
