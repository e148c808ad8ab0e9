/*
 * Saves one download record with id 31 and linkMode 2 in AdDownloadManager and installs a settings
 * provider that turns app_link_opt_install_switch on. It then passes a DownloadInfo with the same
 * id to InstallHandlerChain.instance.handle, with a counter as the step to proceed. The counter
 * shows how many times, and when, the chain let the install go on. The static provider is cleared
 * after each test.
 */
package app.install.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.download.AdDriver;
import ad.download.tracking.AdDownloadManager;
import app.download.api.NativeDownloadModel;
import app.download.model.AppDetails;
import app.download.model.DownloadConfig;
import app.download.response.DownloadComponentManager;
import com.ss.android.downloadlib.activity.TTDelegateActivity;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The install chain: both handlers run and it proceeds once, through the delegate activity when
 * the ad allows it, and in the background only when the app comes to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallHandlerChainTest {
    private final AdDriver ads = new AdDriver();
    private final AtomicInteger proceeded = new AtomicInteger();
    private final DownloadInfo info = new DownloadInfo();
    private final NativeDownloadModel record;

    public InstallHandlerChainTest() throws Exception {
        // Shares id 31 with the record saved below.
        info.id = 31;
        record = new NativeDownloadModel(AdDriver.model(3, "com.example.three", "Three", "http://127.0.0.1/3.apk"), new AppDetails(), new DownloadConfig(), 31);
        record.linkMode = 2;
        AdDownloadManager.Holder.instance.saveInfo(record);
        JSONObject settings = new JSONObject().put("app_link_opt_install_switch", 1);
        DownloadComponentManager.settingsProvider = () -> settings;
    }

    @After
    public void clear() {
        // settingsProvider is static, so leaving it set would carry the switch into other tests.
        DownloadComponentManager.settingsProvider = null;
    }

    @Test
    public void theDelegateActivityRunsTheParkedStep() {
        // A resumed activity puts the app in the foreground before the chain runs.
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        InstallHandlerChain.instance.handle(info, proceeded::incrementAndGet);
        // link_mode 2 in the info's settings JSON shows the record's linkMode was carried over.
        assertEquals(2, info.settingsJson.optInt("link_mode"));
        // Nothing has proceeded yet; the step waits for the delegate activity.
        assertEquals(0, proceeded.get());

        Intent delegate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent carries type 9, and building TTDelegateActivity from it runs the
        // waiting step exactly once.
        assertEquals(9, delegate.getIntExtra("type", 0));
        Robolectric.buildActivity(TTDelegateActivity.class, delegate).setup();
        assertEquals(1, proceeded.get());
    }

    @Test
    public void inTheBackgroundItProceedsOnceTheAppIsInTheForeground() {
        // With enableNewActivity off, no delegate activity is used, so in the foreground the step
        // runs at once.
        record.enableNewActivity = false;
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        InstallHandlerChain.instance.handle(info, proceeded::incrementAndGet);
        assertEquals(1, proceeded.get());

        // Stopping the only activity puts the app in the background, so this second call holds its
        // step.
        app.pause().stop();
        InstallHandlerChain.instance.handle(info, proceeded::incrementAndGet);
        assertEquals(1, proceeded.get());
        // Returning to the foreground runs the held step and marks the record
        // switchedToForeground.
        app.restart().resume();
        assertEquals(2, proceeded.get());
        assertTrue(record.switchedToForeground);
        // Another background and foreground round does not run it again.
        app.pause().stop().restart().resume();
        assertEquals(2, proceeded.get());
    }
}
