/*
 * Builder for a request with a body that reports POST as its method.
 */
package app.net.internal.request;

import androidx.lifecycle.LifecycleOwner;

import app.net.internal.model.HttpMethod;

public final class PostRequest extends BodyRequestBuilder<PostRequest> {
    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    public String getMethod() {
        // The method name comes from the HttpMethod enum constant.
        return HttpMethod.POST.toString();
    }
}
