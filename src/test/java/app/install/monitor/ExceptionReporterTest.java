/*
 * Checks ExceptionReporter.Holder.instance against a lambda installed as
 * DownloadGlobals.errorReporter. reportError and report both reach it, each with a JSON tag
 * carrying the text in msg. Once the event handler's settings set enable_monitor to 0, nothing
 * more is reported. The After method resets both static hooks.
 */
package app.install.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.download.adtask.DownloadGlobals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reports go to the host's error reporter in DownloadGlobals, unless enable_monitor is off.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionReporterTest {

    @After
    public void clear() {
        DownloadGlobals.errorReporter = null;
        DownloadGlobals.eventHandler = null;
    }

    @Test
    public void reportsReachTheHostUnlessTheMonitorIsOff() throws Exception {
        // Cleared before initContext, so the context comes from this test's application.
        DownloadGlobals.appContext = null;
        DownloadGlobals.initContext(RuntimeEnvironment.getApplication());
        List<String> reports = new ArrayList<>();
        DownloadGlobals.errorReporter = (throwable, tag) -> reports.add(throwable.getMessage() + " " + tag);
        ExceptionReporter.Holder.instance.reportError("lost");
        ExceptionReporter.Holder.instance.report(new IllegalStateException("broken"), "parse");
        // Each report is the throwable's message, a space, then the tag. Cutting 5 and 7
        // characters drops "lost " and "broken " and leaves the tag, which parses as JSON.
        assertEquals("lost", new JSONObject(reports.get(0).substring(5)).getString("msg"));
        assertEquals("parse", new JSONObject(reports.get(1).substring(7)).getString("msg"));
        // The report's tag also names the exception class.
        assertTrue(reports.get(1).contains("IllegalStateException"));

        JSONObject off = new JSONObject().put("enable_monitor", 0);
        DownloadGlobals.eventHandler = () -> off;
        ExceptionReporter.Holder.instance.reportError("quiet");
        // Still two reports: with enable_monitor at 0, the third never reaches errorReporter.
        assertEquals(2, reports.size());
    }
}
