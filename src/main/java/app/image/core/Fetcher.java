/*
 * Fetches what a FetchRequest's url names and returns it wrapped in an HttpResult.
 */
package app.image.core;

import app.image.core.http.HttpResult;

public interface Fetcher<T> {

    HttpResult<T> fetch(FetchRequest request);

    class FetchRequest {
        public final String url;

        public FetchRequest(String url) {
            this.url = url;
        }
    }
}
