/*
 * Fetches response headers for a URL and hands them to the callback, cast to HeadersResultHandler.
 * It builds range request headers and tries to take a matching entry from ResponseCache. If none
 * is usable, it loads a new CachedResponse and caches it when the load succeeds. The response is
 * released in finally, after the callback.
 */
package downloader.cache;

import app.dns.ResultCallback;
import app.download.adapter.IoUtils;
import app.sdk.core.service.callback.HeadersResultHandler;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.util.List;
import java.util.Map;

public final class ResponseLoadTask implements Runnable {
    public final String url;
    public final ResultCallback callback;

    public ResponseLoadTask(String url, ResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        // An empty or null URL reports null headers without sending any request.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                ((HeadersResultHandler) callback).onHeadersFetched(null);
            }
            return;
        }
        CachedResponse response = null;
        try {
            List<HttpHeader> headers = IoUtils.buildRangeHeaders(null, null, 0, 0);

            ResponseCache r = ResponseCache.InstanceHolder.INSTANCE;

            CachedResponse pendingLoader;
            synchronized (r.cache) {
                pendingLoader = r.cache.get(url);
            }

            // Only a cached entry that is still loading, or fresh and successful, is worth taking over.
            if (pendingLoader != null && (pendingLoader.loading || (pendingLoader.isFresh() && pendingLoader.success))) {
                // takeReusable removes the entry. If it rejects it, response stays null and a new
                // load follows.
                response = r.takeReusable(url, headers);
            }

            if (response == null) {
                response = new CachedResponse(url, headers, 0);
                response.load();

                // Only 2xx responses are stored. A failed one still reaches the callback with
                // whatever headers it copied.
                if (response.success) {
                    synchronized (r.cache) {
                        r.cache.put(url, response);
                    }
                }
            }

            // The map is null when load got no response, and the callback then receives null.
            Map<String, String> m = response.headers;
            if (callback != null) {
                ((HeadersResultHandler) callback).onHeadersFetched(m);
            }

        } catch (Exception e) {
            // If anything throws before this point, the callback is never invoked.
            e.printStackTrace();
        } finally {
            if (response != null)
                try {
                    response.release();
                } catch (Throwable ignored) {
                }
        }
    }
}
