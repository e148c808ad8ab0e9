/*
 * Drives TrafficSampler, which, once started, samples received bytes once a second on the WatchDog
 * looper and adds a TrafficTracker.Sample for each interval. ShadowTrafficStats supplies the byte
 * counters, and idleFor on the shadow looper advances the clock, so each test sets counters and
 * then moves time forward in whole seconds. Starts are counted, and sampling continues until
 * stopSampling has been called as often as startSampling. newSamples compares only the samples
 * beyond the count captured when the test instance was built, because the tracker is shared across
 * tests.
 */
package app.dns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.download.response.DownloadComponentManager;
import app.download.runner.WatchDog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class TrafficSamplerTest {
    private final Looper looper = WatchDog.LooperHolder.looper;
    private final TrafficSampler sampler = TrafficSampler.getInstance();
    private final List<TrafficTracker.Sample> samples = TrafficTracker.TrackerHolder.INSTANCE.getSamples();

    @Before
    public void setUp() {
        // The sampler reaches the connectivity service through this context to tell mobile from
        // Wi-Fi.
        DownloadComponentManager.appContext = RuntimeEnvironment.getApplication();
    }

    private String newSamples() {
        List<TrafficTracker.Sample> all = TrafficTracker.TrackerHolder.INSTANCE.getSamples();
        return all.subList(samples.size(), all.size()).toString();
    }

    @Test
    public void samplesEverySecondWhileStartedAndStopsAtTheLastStop() {
        ShadowTrafficStats.setMobileRxBytes(100);
        sampler.startSampling();
        // A second start means two stops are needed before sampling ends.
        sampler.startSampling();
        // Runs the first sample, which takes 100 as the baseline.
        shadowOf(looper).idle();
        ShadowTrafficStats.setMobileRxBytes(1100);
        // 1100 - 100 gives "1000 bytes in 1000 ms".
        shadowOf(looper).idleFor(Duration.ofSeconds(1));
        // The first of the two stops leaves sampling running, so the next second records 1600 -
        // 1100 = 500.
        sampler.stopSampling();
        ShadowTrafficStats.setMobileRxBytes(1600);
        shadowOf(looper).idleFor(Duration.ofSeconds(1));
        // The last stop closes with a "0 bytes in 0 ms" sample; the counter moving to 2000 over
        // the next 3 seconds adds nothing.
        sampler.stopSampling();
        ShadowTrafficStats.setMobileRxBytes(2000);
        shadowOf(looper).idleFor(Duration.ofSeconds(3));
        assertEquals("[1000 bytes in 1000 ms, 500 bytes in 1000 ms, 0 bytes in 0 ms]", newSamples());
    }

    @Test
    public void onWifiCountsTheBytesNotReceivedOverMobile() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // On Wi-Fi the count is total minus mobile: the baseline is 5000 - 2000 = 3000, and the
        // next reading is 9000 - 3000 = 6000, a difference of 3000.
        ShadowTrafficStats.setTotalRxBytes(5000);
        ShadowTrafficStats.setMobileRxBytes(2000);
        sampler.startSampling();
        shadowOf(looper).idle();
        ShadowTrafficStats.setTotalRxBytes(9000);
        ShadowTrafficStats.setMobileRxBytes(3000);
        shadowOf(looper).idleFor(Duration.ofSeconds(1));
        sampler.stopSampling();
        assertEquals("[3000 bytes in 1000 ms, 0 bytes in 0 ms]", newSamples());
    }

    @Test
    public void theSecondInWhichTheDeviceMovesToWifiIsNotRecorded() {
        ShadowTrafficStats.setTotalRxBytes(50000);
        ShadowTrafficStats.setMobileRxBytes(1000);
        // The baseline is taken on mobile, where only the mobile counter (1000) is read.
        sampler.startSampling();
        shadowOf(looper).idle();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // This second spans the switch to Wi-Fi and is not recorded.
        ShadowTrafficStats.setTotalRxBytes(60000);
        shadowOf(looper).idleFor(Duration.ofSeconds(1));
        // Wi-Fi bytes go from 60000 - 1000 to 62000 - 1000, so the one recorded sample is 2000
        // bytes.
        ShadowTrafficStats.setTotalRxBytes(62000);
        shadowOf(looper).idleFor(Duration.ofSeconds(1));
        sampler.stopSampling();
        assertEquals("[2000 bytes in 1000 ms, 0 bytes in 0 ms]", newSamples());
    }
}
