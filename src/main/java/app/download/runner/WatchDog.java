package app.download.runner;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Simple watch dog that runs repeating delayed tasks on a background thread.
 * Each task reports its own delay for the next execution; return 0 or less to stop.
 */
public final class WatchDog implements Handler.Callback {
    // Handler on the shared background looper; null once cancelled
    public volatile Handler handler = new Handler(LooperHolder.looper, this);

    /** Schedule a task to run after the specified delay. */
    public void schedule(DelayedTask task, long delayMillis) {
        Handler h = this.handler;
        if (h == null) return;
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = task;
        h.sendMessageDelayed(msg, delayMillis);
    }

    /** Cancel all pending tasks and release the handler. */
    public void cancel() {
        Handler h = this.handler;
        if (h == null) return;
        // The handler is cleared before removal so that later schedule calls, including
        // reschedules from a running task, are dropped.
        this.handler = null;
        h.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 0 carries a DelayedTask, and anything else is consumed.
        if (msg.what != 0) {
            return true;
        }
        try {
            DelayedTask task = (DelayedTask) msg.obj;
            // Calling getDelayMillis is the task's run. A throw stops its repeats because no
            // reschedule follows.
            long nextDelay = task.getDelayMillis();
            if (nextDelay > 0) {
                schedule(task, nextDelay);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /** A task that can reschedule itself with a new delay. */
    public interface DelayedTask {
        long getDelayMillis();
    }

    /** Lazy holder: the background HandlerThread is only created when first referenced. */
    public static class LooperHolder {
        public static final Looper looper;

        static {
            // There is one thread per process, shared by every WatchDog and never quit here.
            // getLooper blocks until the looper is ready.
            HandlerThread t = new HandlerThread("DownloadWatchDog");
            t.start();
            looper = t.getLooper();
        }
    }
}
