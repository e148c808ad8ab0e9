/*
 * Runs an endless loop that sleeps a random time under 5000 ms and then calls listener.onTick; any
 * throwable, including one from the listener, silently ends the thread.
 */
package app.crash.collect;

import android.os.SystemClock;

import java.util.Random;

public class JitterTimerThread extends Thread {

    public final TickListener listener;

    public JitterTimerThread(TickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        try {
            Random random = new Random();
            while (true) {
                SystemClock.sleep(Math.abs(random.nextLong()) % 5000);
                listener.onTick();
            }
        } catch (Throwable e) {
            //ignore
        }
    }
}
