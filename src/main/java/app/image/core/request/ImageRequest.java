/*
 * Describes one image load and carries it from submission to delivery. Builder.into captures the
 * target view and submits a new request whose queue starts with a StartTask. submit hands a
 * DispatchTask to the factory's executor, which runs the queued tasks. Results and failures pass
 * through CallbackWrapper, which sets the bitmap only if the view's tag still matches this
 * request's key. It runs the user callback on the main looper or on the current thread, depending
 * on threadMode.
 */
package app.image.core.request;

import app.image.util.LoaderUtils;
import app.image.core.ImageCallback;
import app.image.core.DecodeType;
import app.image.core.Loader;
import app.image.core.Logger;
import app.image.core.Request;
import app.image.core.RequestListener;
import app.image.core.Result;
import app.image.core.ThreadMode;
import app.image.core.task.StartTask;
import app.image.core.task.Task;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageRequest implements Request {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ImageCallback callback;
    public Future<?> loadTask;
    public DecodeType decodeType;
    /**
     * Weak, so a pending load does not keep a discarded view alive; onSuccess skips the view once
     * it is collected.
     */
    public WeakReference<ImageView> imageView;
    public String key;
    public RequestListener listener;
    public String lastKey;
    public Options options;
    /**
     * Polled in FIFO order by DispatchTask; dispatchError clears it, which ends that loop.
     */
    public Queue<Task> pending = new LinkedBlockingQueue<>();
    public ThreadMode threadMode;
    public String url;
    public int width;

    public int height;
    public boolean cacheEnabled = true;

    private ImageRequest(Builder builder) {
        this.url = builder.url;
        // Wrapped even when the builder's callback is null, so callback is non-null after
        // construction; submit relies on that when it reports a failure.
        this.callback = new CallbackWrapper(builder.callback);
        this.imageView = new WeakReference<>(builder.imageView);
        this.options = new Options(true, true);
        this.width = builder.width;
        this.height = builder.height;
        this.decodeType = DecodeType.BITMAP;
        this.threadMode = ThreadMode.MAIN;
        this.listener = builder.listener;
        // Without a non-empty key, key stays null and the view is not tagged, so onSuccess never
        // sets the bitmap and dispatchError fails only this request.
        if (!TextUtils.isEmpty(builder.key)) {
            setKey(builder.key);
            this.lastKey = builder.key;
        }
        // Every request starts with this one task, so DispatchTask has work on its first poll.
        this.pending.add(new StartTask());
    }

    public static void dispatchError(ImageRequest request, int statusCode, String msg, Throwable throwable) {
        String key = request.key;
        Map<String, List<ImageRequest>> requests = ImageFactory.getInstance().tagRequests;
        // Requests waiting on the same key share one failure. All their callbacks fail and the
        // key's entry is removed. Without a key or an entry, only this request is told.
        List<ImageRequest> mRequests = key == null ? null : requests.get(key);
        if (mRequests == null) {
            if (request.callback != null) {
                request.callback.onFailure(statusCode, msg, throwable);
            }
        } else {
            for (ImageRequest r : mRequests) {
                if (r.callback != null) {
                    r.callback.onFailure(statusCode, msg, throwable);
                }
            }
            mRequests.clear();
            requests.remove(key);
        }
        // With the queue empty, DispatchTask's next poll returns null and its loop ends.
        request.pending.clear();
    }

    public static Request submit(ImageRequest request) {
        // getInstance throws when the factory is uninitialized; that and a rejected submit are
        // logged at debug and reported to the callback with code 2000. The request is still
        // returned, with loadTask null.
        try {
            ExecutorService executor = ImageFactory.getInstance().getExecutor();
            if (executor != null) {
                request.loadTask = executor.submit(new DispatchTask(request));
            }
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            Logger mLogger = LoaderUtils.logger;
            if (mLogger != null) {
                mLogger.logDebug(errorMsg);
            }
            request.callback.onFailure(2000, errorMsg, e);
        }
        return request;
    }

    /**
     * Tags the live view with the key under the id that onSuccess reads. A later request on the
     * same view overwrites the tag, so an earlier request's result is not drawn over the later
     * one.
     */
    public void setKey(String keyValue) {
        WeakReference<ImageView> weakReference = this.imageView;
        if (!(weakReference == null || weakReference.get() == null)) {
            this.imageView.get().setTag(1094453505, keyValue);
        }
        this.key = keyValue;
    }

    public static class Builder implements Loader {
        public ImageCallback callback;

        public ImageView imageView;

        public String key;

        public RequestListener listener;

        public String url;

        public int height;

        public int width;

        public Builder() {

        }

        /**
         * Each call builds and submits a new request from the builder's current fields.
         */
        public Request into(ImageView imageView) {
            this.imageView = imageView;
            return ImageRequest.submit(new ImageRequest(this));
        }

    }

    /**
     * Inner class, so it reads the enclosing request's view, key, decodeType and threadMode when
     * the callback fires, not when it is wrapped.
     */
    public class CallbackWrapper implements ImageCallback {

        public ImageCallback callback;

        public CallbackWrapper(ImageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(final Result result) {
            final ImageView imageView = ImageRequest.this.imageView.get();
            int i = 0;
            // The bitmap is set only for a BITMAP request whose view is alive and still tagged
            // with this key; a missing tag or a null key leaves i at 0.
            if (!(imageView == null || ImageRequest.this.decodeType != DecodeType.BITMAP)) {
                Object tag = imageView.getTag(1094453505);
                if (tag != null) {
                    i = tag.equals(ImageRequest.this.key) ? 1 : 0;
                }
                if (i != 0) {
                    final Bitmap bitmap = (Bitmap) result.data;
                    ImageRequest.this.mainHandler.post(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
            ImageRequest imageRequest = ImageRequest.this;
            // Both posts use the same main-looper handler, so the view update runs before the
            // user's onSuccess.
            if (imageRequest.threadMode == ThreadMode.MAIN) {
                imageRequest.mainHandler.post(new Runnable() {
                    public void run() {
                        if (CallbackWrapper.this.callback != null) {
                            CallbackWrapper.this.callback.onSuccess(result);
                        }
                    }
                });
            } else if (this.callback != null) {
                this.callback.onSuccess(result);
            }
        }

        @Override
        public void onFailure(final int statusCode, final String msg, final Throwable throwable) {
            ImageRequest imageRequest = ImageRequest.this;
            if (imageRequest.threadMode == ThreadMode.MAIN) {
                imageRequest.mainHandler.post(new Runnable() {
                    public void run() {
                        if (CallbackWrapper.this.callback != null) {
                            CallbackWrapper.this.callback.onFailure(statusCode, msg, throwable);
                        }
                    }
                });
            } else if (this.callback != null) {
                this.callback.onFailure(statusCode, msg, throwable);
            }
        }

    }
}
