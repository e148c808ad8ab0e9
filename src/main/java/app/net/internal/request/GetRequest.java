package app.net.internal.request;

import common.url.RequestUrl;

import app.net.internal.model.HttpMethod;

/**
 * The method is the string form of HttpMethod.GET.
 */
public final class GetRequest extends NoBodyRequestBuilder<GetRequest> {
    public GetRequest(RequestUrl url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return HttpMethod.GET.toString();
    }
}
