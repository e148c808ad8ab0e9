package app.crash.collect;

/**
 * Called by JitterTimerThread on each tick.
 */
public interface TickListener {
    void onTick();
}
