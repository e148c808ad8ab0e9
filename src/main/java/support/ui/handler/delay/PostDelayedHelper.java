/*
 * Runs tasks later on the main thread through one shared Handler, using each task's host as its
 * token.
 */
package support.ui.handler.delay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 在主线程延迟执行任务，任务以宿主为标记
 */
public final class PostDelayedHelper {

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static boolean postDelayed(PostDelayedHost host, Runnable runnable, long delay) {
        // Posting at uptimeMillis plus delay equals a plain postDelayed, but it tags the task with
        // host, so removeCallbacksAndMessages(host) can drop all of a host's tasks.
        return HANDLER.postAtTime(runnable, host, SystemClock.uptimeMillis() + delay);
    }
}
