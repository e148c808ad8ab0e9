/*
 * Checks TokenReporter both behind ForwardingTransport and on its own. setToken stores the token
 * in the shared ReporterState, getStoredId reads it back, reportEvent sends non-empty events to
 * Bridge under the reporter's id, and parseResponse turns a JSON object body into a string map.
 */
package app.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import jsbridge.proxy.ForwardingTransport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TokenReporter's four calls, through ForwardingTransport, reach the Bridge and come back.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenReporterTest {

    @Test
    public void tokenEventsStoredIdAndResponseGoThroughTheBridge() {
        Application app = RuntimeEnvironment.getApplication();
        ReporterState state = new ReporterState();
        // 11 is the id the events are sent under, and Bridge.events(11) reads them back.
        Reporter.ReporterCallback reporter = new ForwardingTransport(new TokenReporter(state, app, 11));
        reporter.setToken("t1");
        reporter.reportEvent("e1");
        // The empty event never reaches the Bridge: only e1 and e2 are expected.
        reporter.reportEvent("");
        reporter.reportEvent("e2");
        assertEquals("t1", state.token);
        assertEquals("t1", reporter.getStoredId());
        assertEquals(Arrays.asList("e1", "e2"), Bridge.events(11));
        Map<String, String> params = reporter.parseResponse("m", "{\"a\":\"1\",\"b\":\"2\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(Map.of("a", "1", "b", "2"), params);
        // An empty body gives an empty map instead of an exception.
        assertTrue(reporter.parseResponse("", new byte[0]).isEmpty());
    }

    @Test
    public void withoutAnIdNothingReachesTheBridge() {
        ReporterState state = new ReporterState();
        // With id -1 the token is still stored in the state, but getStoredId answers an empty
        // string and no event is sent.
        TokenReporter reporter = new TokenReporter(state, RuntimeEnvironment.getApplication(), -1);
        reporter.setToken("t2");
        reporter.reportEvent("e3");
        assertEquals("t2", state.token);
        assertEquals("", reporter.getStoredId());
        assertTrue(Bridge.events(-1).isEmpty());
    }
}
