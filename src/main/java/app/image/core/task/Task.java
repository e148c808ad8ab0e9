package app.image.core.task;

import app.image.core.request.ImageRequest;

/**
 * One step of a request. A step queues the next one on request.pending; one that throws fails
 * every request under the key.
 */
public interface Task {

    String getKey();

    void execute(ImageRequest request);
}
