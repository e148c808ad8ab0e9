package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the callback weakly so queued messages do not keep it alive. Callers must keep their own
 * strong reference, or later messages are dropped without notice.
 */
public class WeakHandler extends Handler {
    public final WeakReference<WeakHandler.Callback2> callbackRef;

    public WeakHandler(WeakHandler.Callback2 callback) {
        this.callbackRef = new WeakReference<WeakHandler.Callback2>(callback);
    }

    public WeakHandler(Looper looper, WeakHandler.Callback2 callback) {
        super(looper);
        this.callbackRef = new WeakReference<WeakHandler.Callback2>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        WeakHandler.Callback2 callback = this.callbackRef.get();
        if (null != callback && null != msg) {
            callback.onMessage(msg);
        }

    }

    public interface Callback2 {
        void onMessage(Message msg);
    }
}
