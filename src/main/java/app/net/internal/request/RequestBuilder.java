/*
 * Base request builder, tied to a LifecycleOwner, that starts from the global Defaults. The
 * instance initializer sets the client and the three providers first, and only then does the
 * constructor check the owner and set the owner and the tag. Subclasses supply the method name.
 */
package app.net.internal.request;

import androidx.lifecycle.LifecycleOwner;

import app.net.internal.core.BodyProvider;
import app.net.internal.core.ContentProvider;
import app.net.internal.core.MethodProvider;

import app.net.internal.Defaults;

import okhttp3.OkHttpClient;

public abstract class RequestBuilder<T extends RequestBuilder> {
    public String tag;
    public LifecycleOwner owner;

    public OkHttpClient client;
    public ContentProvider contentProvider; // interface
    public MethodProvider method; // interface
    public BodyProvider bodyProvider; // interface

    {
        // Instance initializers run before the constructor body, so these defaults are in place
        // before the owner check.
        this.client = Defaults.getInstance().client;
        this.contentProvider = Defaults.getInstance().defaultProvider;
        // The same defaultProvider object serves as the content, method and body provider.
        this.method = Defaults.getInstance().defaultProvider;
        this.bodyProvider = Defaults.getInstance().defaultProvider;
    }

    public RequestBuilder(LifecycleOwner owner) {
        // Rejects a null owner before owner or tag is assigned.
        if (owner == null) {
            throw new IllegalArgumentException("are you ok?");
        }
        this.owner = owner;
        // The tag is the owner's toString form.
        this.tag = String.valueOf(owner);
    }

    /**
     * Each subclass returns its method name; GetRequest and PostRequest return the names from
     * HttpMethod.
     */
    public abstract String getMethod();
}
