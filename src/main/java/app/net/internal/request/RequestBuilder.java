package app.net.internal.request;

import androidx.lifecycle.LifecycleOwner;

import app.net.internal.core.BodyProvider;
import app.net.internal.core.ContentProvider;
import app.net.internal.core.Marker;
import app.net.internal.core.MethodProvider;

import app.net.internal.Defaults;

import okhttp3.OkHttpClient;

/**
 * T is the concrete subclass type, as in PostRequest extends BodyRequestBuilder<PostRequest>.
 */
public abstract class RequestBuilder<T extends RequestBuilder> {
    public String label;
    public LifecycleOwner body;

    public OkHttpClient client;
    public ContentProvider params; // interface
    public MethodProvider method; // interface
    public BodyProvider bodyProvider; // interface

    {
        Marker marker = Defaults.getInstance().defaultMarker;
        this.client = Defaults.getInstance().client;
        this.params = Defaults.getInstance().defaultProvider;
        this.method = Defaults.getInstance().defaultProvider;
        this.bodyProvider = Defaults.getInstance().defaultProvider;
    }

    public RequestBuilder(LifecycleOwner url) {
        // Rejects a null url before body or label is assigned.
        if (url == null) {
            throw new IllegalArgumentException("are you ok?");
        }
        this.body = url;
        // The label is the url's toString form.
        this.label = String.valueOf(url);
    }

    public abstract String getMethod();
}
