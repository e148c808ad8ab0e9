/*
 * Tests TncManager through its own methods, with no HTTP calls through the interceptor. setUp
 * points the manager at the local config server, resets the singleton, initializes it and installs
 * a local response whose host map sends a.test to b.test. A fetched config replaces that object,
 * so assertSame against local shows no fetch happened and assertNotSame shows one did. The tests
 * cover when scheduleUpdate fetches, which tnc-cmd probe headers are stored and which hosts count
 * failures.
 */
package network.tnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tnc.TncConfigServer;

@RunWith(RobolectricTestRunner.class)
public class TncManagerTest {
    private TncManager manager;
    private TncResponse local;

    @Before
    public void setUp() throws Exception {
        System.setProperty("tnc.config.url", TncConfigServer.start());
        TncManager.sInstance = null;
        manager = TncManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        local = new TncResponse();
        local.config = new TncConfig();
        local.config.hostMap = Collections.singletonMap("a.test", "b.test");
        manager.mCurrentResponse = local;
    }

    @Test
    public void scheduleUpdateWaitsOutTheIntervalUnlessForced() throws Exception {
        // Right after init an unforced update falls inside the update interval, so after idling
        // and half a second the local response is still in place.
        manager.scheduleUpdate(false, 0L);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertSame(local, manager.mCurrentResponse);

        // Forcing skips the interval check and fetches at once.
        manager.scheduleUpdate(true, 0L);
        shadowOf(Looper.getMainLooper()).idle();
        awaitFetch();
        assertNotSame(local, manager.mCurrentResponse);

        manager.mCurrentResponse = local;
        // Advancing the main looper's clock by updateInterval seconds moves past the interval, so
        // the next unforced update fetches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(local.config.updateInterval));
        manager.scheduleUpdate(false, 0L);
        shadowOf(Looper.getMainLooper()).idle();
        awaitFetch();
        assertNotSame(local, manager.mCurrentResponse);
    }

    @Test
    public void probeTakesOnlyANewerWellFormedVersion() {
        // Neither of the malformed headers, one with no version and one with two @ signs, nor
        // version 19700101000 is stored.
        manager.handleTncProbe(probe("5@"), "a.test");
        manager.handleTncProbe(probe("5@1@2"), "a.test");
        manager.handleTncProbe(probe("5@19700101000"), "a.test");
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ttnet_tnc_config", 0).contains("tnc_probe_cmd"));
        manager.handleTncProbe(probe("5@20250101000"), "a.test");
        // An older version after 20250101000 is ignored even with another command, so the stored
        // command stays 5.
        manager.handleTncProbe(probe("6@20240101000"), "a.test");
        assertEquals(5, RuntimeEnvironment.getApplication().getSharedPreferences("ttnet_tnc_config", 0).getInt("tnc_probe_cmd", 0));
        // Only command 10000 schedules an update.
        assertFalse(manager.mHandler.hasMessages(10000));
    }

    @Test
    public void onlyMappingTargetsCountFailures() {
        // a.test is a key of the host map, not a target, so it counts nothing, while the target
        // b.test counts 2.
        manager.countHostFailure("a.test");
        manager.countHostFailure("b.test");
        manager.countHostFailure("b.test");
        assertEquals(Collections.singletonMap("b.test", 2), manager.hostFailCount);
    }

    /**
     * A 200 response for a.test with only the tnc-cmd header, enough for handleTncProbe to read.
     */
    private static Response probe(String header) {
        return new Response.Builder().request(new Request.Builder().url("http://a.test/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").header("tnc-cmd", header).build();
    }

    private void awaitFetch() throws InterruptedException {
        // Polls up to 100 times 50 ms, five seconds, for the response to change, and returns
        // either way so the assertion after it reports a fetch that never came.
        for (int i = 0; i < 100 && manager.mCurrentResponse == local; i++) {
            Thread.sleep(50);
        }
    }
}
