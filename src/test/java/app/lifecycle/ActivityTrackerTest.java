/*
 * Walks the real app from the launcher to the About screen with AppDriver and view clicks. It then
 * reads the state of ActivityTracker.sInstance: each live activity is in activities under its
 * keyOf key, and currentActivityName is the top one's key. Destroying About removes only its key.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.AppDriver;
import fun.priritix.saomadog.ui.about.AboutActivity;
import fun.priritix.saomadog.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    /** The app registers the tracker: launcher -> main screen -> Me -> 关于, then About closes. */
    @Test
    public void tracksTheScreensTheAppOpensAndCloses() throws Exception {
        MainActivity main = AppDriver.startMain();
        main.findViewById(R.id.menu_me).performClick();
        AppDriver.idle();
        main.findViewById(R.id.sb_setting_about).performClick();
        // Robolectric only records the started intent, so About is built from it here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class, intent).setup();

        ActivityTracker tracker = ActivityTracker.sInstance;
        // The current name is the keyOf value of About, the last screen resumed.
        assertEquals(ActivityTracker.keyOf(about.get()), tracker.currentActivityName);
        assertTrue(tracker.activities.containsKey(ActivityTracker.keyOf(main)));
        assertTrue(tracker.activities.containsKey(ActivityTracker.keyOf(about.get())));

        // The current screen goes: it leaves the map and no name is current.
        about.pause().stop().destroy();
        assertFalse(tracker.activities.containsKey(ActivityTracker.keyOf(about.get())));
        assertTrue(tracker.activities.containsKey(ActivityTracker.keyOf(main)));
        // Destroying the current screen leaves no current name rather than falling back to the
        // main screen, which is still tracked.
        assertNull(tracker.currentActivityName);
    }
}
