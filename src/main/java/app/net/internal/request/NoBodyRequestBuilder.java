/*
 * Builds a bodiless OkHttp request by adding every param to the URL query, using the method name
 * from getMethod; the encoding argument is never read.
 */
package app.net.internal.request;

import androidx.lifecycle.LifecycleOwner;

import app.net.internal.model.ContentEncoding;
import app.net.internal.model.HeaderMap;
import app.net.internal.model.Params;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 不带请求体的请求：参数拼接到 url 的查询串中，编码方式不起作用
 */
public abstract class NoBodyRequestBuilder<T extends NoBodyRequestBuilder> extends RequestBuilder<T> {
    public NoBodyRequestBuilder(LifecycleOwner owner) {
        super(owner);
    }

    public Request create(String url, String tag, Params params, HeaderMap headers, ContentEncoding encoding) {
        Request.Builder builder = new Request.Builder().tag(tag);
        for (String name : headers.names()) {
            builder.addHeader(name, headers.getHeader(name));
        }
        // HttpUrl.get throws IllegalArgumentException for a URL it can't parse; a query already in
        // the URL is kept, and the params are appended after it, percent-encoded.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (String key : params.keys()) {
            urlBuilder.addQueryParameter(key, String.valueOf(params.get(key)));
        }
        return builder.url(urlBuilder.build()).method(getMethod(), null).build();
    }
}
