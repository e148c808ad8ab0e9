/*
 * Bundles a fetch's status code, payload, message and optional headers; the three-argument
 * constructor leaves headers null.
 */
package app.image.core.http;

import java.util.Map;

public class HttpResult<T> {
    /**
     * HttpFetcher uses 0 for failure and 200 for a completely read body.
     */
    public int statusCode;
    public T data;
    public String message;
    public Map<String, String> headers;

    public HttpResult(int statusCode, T data, String message) {
        this.statusCode = statusCode;
        this.data = data;
        this.message = message;
    }

    public HttpResult(int statusCode, T data, String message, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.message = message;
        this.headers = headers;
    }
}
