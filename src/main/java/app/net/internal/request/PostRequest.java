package app.net.internal.request;

import common.url.RequestUrl;

import app.net.internal.model.HttpMethod;

/**
 * The method is the string form of HttpMethod.POST.
 */
public final class PostRequest extends BodyRequestBuilder<PostRequest> {
    public PostRequest(RequestUrl body) {
        super(body);
    }

    @Override
    public String getMethod() {
        return HttpMethod.POST.toString();
    }
}
