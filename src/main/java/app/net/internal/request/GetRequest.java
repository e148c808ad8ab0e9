/*
 * Builder for a request without a body that reports GET as its method.
 */
package app.net.internal.request;

import androidx.lifecycle.LifecycleOwner;

import app.net.internal.model.HttpMethod;

public final class GetRequest extends NoBodyRequestBuilder<GetRequest> {
    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    public String getMethod() {
        // The method name comes from the HttpMethod enum constant.
        return HttpMethod.GET.toString();
    }
}
