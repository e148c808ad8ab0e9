/*
 * Runs on the executor and drains a request's pending task queue one task at a time, telling the
 * request's listener before and after each task. Any throwable stops the run, fails the request
 * with code 2000 and reports a finish under the key "exception".
 */
package app.image.core.request;

import app.image.core.task.Task;
import app.image.core.RequestListener;

import java.util.Objects;

public class DispatchTask implements Runnable {
    public final ImageRequest request;

    public DispatchTask(ImageRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // Polls until the queue is empty, so tasks queued while another runs are also
            // executed.
            while (true) {
                Objects.requireNonNull(request);
                Task task = request.pending.poll();
                if (task != null) {
                    RequestListener listener = request.listener;
                    if (listener != null) {
                        listener.onStart(task.getKey(), request);
                    }
                    task.execute(request);
                    RequestListener listener2 = request.listener;
                    if (listener2 != null) {
                        listener2.onFinish(task.getKey(), request);
                    }
                } else {
                    Objects.requireNonNull(request);
                    return;
                }
            }
        } catch (Throwable th) {
            // dispatchError also fails the other requests waiting on the same key.
            ImageRequest.dispatchError(request, 2000, th.getMessage(), th);
            ImageRequest imageRequest = request;
            RequestListener listener3 = imageRequest.listener;
            if (listener3 != null) {
                listener3.onFinish("exception", imageRequest);
            }
        }
    }
}
