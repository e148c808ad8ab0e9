/*
 * Lazily creates one shared HandlerHolder with double-checked locking on the volatile instance
 * field; mainHandler starts null and is not assigned here.
 */
package app.download.adtask;

import android.os.Handler;

/**
 *  单例持有 Handler。
 */
public class HandlerHolder {
    public Handler mainHandler = null;
    public volatile static HandlerHolder instance = null;

    public static HandlerHolder getInstance() {
        if (instance == null) {
            synchronized (HandlerHolder.class) {
                if (instance == null) instance = new HandlerHolder();
            }
        }
        return instance;
    }
}
