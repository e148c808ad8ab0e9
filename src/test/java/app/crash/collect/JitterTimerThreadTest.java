/*
 * Starts a JitterTimerThread whose listener records uptime at each tick and throws on the third.
 * It then checks that three ticks arrived within 12 s of real time and that each gap, the first
 * counted from start, stayed under 5000 ms on Robolectric's clock.
 */
package app.crash.collect;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric's SystemClock.sleep moves its clock rather than waiting, so the gaps are read on that clock. */
@RunWith(RobolectricTestRunner.class)
public class JitterTimerThreadTest {

    @Test
    public void ticksAgainAndAgainAfterJitteredSleeps() throws Exception {
        List<Long> ticks = new ArrayList<>();
        CountDownLatch three = new CountDownLatch(3);
        long start = SystemClock.uptimeMillis();
        new JitterTimerThread(() -> {
            ticks.add(SystemClock.uptimeMillis());
            three.countDown();
            // A throwing listener ends the thread.
            if (ticks.size() == 3) throw new IllegalStateException("stop");
        }).start();

        // 12 s of real time bounds the wait.
        assertTrue(three.await(12, TimeUnit.SECONDS));
        long last = start;
        for (long tick : ticks) {
            // The first gap is measured from the start time.
            assertTrue(tick - last < 5000);
            last = tick;
        }
    }
}
