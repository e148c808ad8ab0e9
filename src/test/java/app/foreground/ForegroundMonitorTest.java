package app.foreground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.download.EngineDriver;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Registered on the Application by the engine's start, the monitor's listeners hear the app go to
 * the background and come back.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundMonitorTest {

    @Test
    public void listenersHearBackgroundAndForeground() {
        new EngineDriver();
        ForegroundMonitor monitor = ForegroundMonitor.Holder.instance;
        List<String> heard = new ArrayList<>();
        ForegroundMonitor.Listener listener = new ForegroundMonitor.Listener() {
            public void onBackground() {
                heard.add("background");
            }

            public void onForeground() {
                heard.add("foreground");
            }
        };
        monitor.topActivityHash = 0;
        monitor.addListener(listener);
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(monitor.isAppInForeground());
        // A rotation recreates the activity, and the app stays in the foreground throughout.
        app.recreate();
        app.pause().stop();
        assertFalse(monitor.isAppInForeground());
        app.start().resume();
        monitor.removeListener(listener);
        assertEquals(List.of("foreground", "background", "foreground"), heard);
    }
}
