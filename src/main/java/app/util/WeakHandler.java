/*
 * A Handler that passes messages to a listener held only through a weak reference, so pending
 * messages do not keep the listener alive. Once the listener is collected, messages are silently
 * dropped.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    public final WeakReference<WeakHandler.MessageListener> callbackRef;

    /**
     * Uses the constructing thread's Looper, which Handler requires to exist.
     */
    public WeakHandler(WeakHandler.MessageListener callback) {
        this.callbackRef = new WeakReference<WeakHandler.MessageListener>(callback);
    }

    public WeakHandler(Looper looper, WeakHandler.MessageListener callback) {
        super(looper);
        this.callbackRef = new WeakReference<WeakHandler.MessageListener>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        WeakHandler.MessageListener callback = this.callbackRef.get();
        if (null != callback && null != msg) {
            callback.onMessage(msg);
        }

    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
