/*
 * An object that can run a task after a delay in milliseconds and tells whether the task was
 * scheduled.
 */
package support.ui.handler.delay;

/**
 * 可以延迟执行任务的对象
 */
public interface PostDelayedHost {
    boolean postDelayed(Runnable runnable, long delay);
}
