package app.image.core;

import app.image.core.request.ImageRequest;

/**
 * Told before and after each step of a request, with the step's key.
 */
public interface RequestListener {

    void onStart(String key, ImageRequest request);

    void onFinish(String key, ImageRequest request);
}
