/*
 * Builds the download library's dialog activities under Robolectric with crafted intents, presses
 * the latest AlertDialog's buttons, and checks what was started next and whether the activity
 * finishes. The deletion test runs real downloads from a FileServer and opens a second
 * EngineDriver to check the stored rows are gone too. The open-app test saves an ad record and
 * registers a fake app with a link filter and a launcher entry in the shadow PackageManager. The
 * permission test puts a callback in PendingActivityRegistry and feeds TTDelegateActivity two
 * results.
 */
package app.download.taskdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.download.AdDriver;
import ad.download.tracking.AdDownloadManager;
import app.download.EngineDriver;
import app.download.FileServer;
import app.download.api.NativeDownloadModel;
import app.download.model.AppDetails;
import app.download.model.DownloadConfig;
import app.download.response.DownloadComponentManager;
import app.download.adtask.NullSafeCallback;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;
import sdk.download.ad.api.base.callback.PermissionListener;
import sdk.download.ad.lib.PendingActivityRegistry;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The dialogs' activities: the unknown-source guide, the delete-task dialog, the open-app dialog
 * and the permission relay.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final AdDriver ads = new AdDriver();
    /**
     * pm comes from the engine's context, so the shadow settings made on it are seen by the
     * activities under test.
     */
    private final PackageManager pm = ads.engine.context.getPackageManager();

    /**
     * Presses a button of the dialog shown last, then idles the main looper. Work the click
     * posted, such as starting an activity or finishing, has then run before the asserts.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next intent the activity started, or null when it started none.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theUnknownSourceGuideOpensTheSettingOrInstalls() {
        Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///demo.apk"), "application/vnd.android.package-archive");
        // The guide receives the install intent to forward and a task id.
        Intent guide = new Intent().putExtra("intent", install).putExtra("id", 5);
        JumpUnknownSourceActivity activity = Robolectric.buildActivity(JumpUnknownSourceActivity.class, guide).setup().get();
        // Before installs may be requested, the positive button must open the unknown-app-sources
        // setting.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started(activity).getAction());
        assertTrue(activity.isFinishing());

        // Once installs may be requested, the positive button must start the wrapped install
        // intent instead.
        shadowOf(pm).setCanRequestPackageInstalls(true);
        activity = Robolectric.buildActivity(JumpUnknownSourceActivity.class, guide).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(install.getData(), started(activity).getData());

        activity = Robolectric.buildActivity(JumpUnknownSourceActivity.class, guide).setup().get();
        // The negative button also starts the install intent.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(install.getData(), started(activity).getData());
        // Without extras, cancelling the dialog starts nothing and still finishes the activity.
        activity = Robolectric.buildActivity(JumpUnknownSourceActivity.class, new Intent()).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteConfirmLeavesNoRecordNoRowAndNoFileOfADoneOrARunningDownload() throws Exception {
        FileServer server = new FileServer();
        // The 64 KB file downloads unthrottled to success.
        int done = ads.start(AdDriver.model(6, "com.example.six", "Six", server.add("/six.apk", new byte[64 * 1024])), "six.apk").getTaskId();
        ads.await("onSuccess");
        // The throttle is set only after the first download. 655360 bytes at 20 per millisecond
        // take about 33 s, so the second download is still running when it is deleted.
        server.bytesPerMilli = 20;
        int running = ads.start(AdDriver.model(8, "com.example.eight", "Eight", server.add("/eight.apk", new byte[640 * 1024])), "eight.apk").getTaskId();
        ads.await("onProgress 8");
        for (int id : new int[]{done, running}) {
            Activity activity = Robolectric.buildActivity(DownloadTaskDeleteActivity.class, new Intent().putExtra("id", id)).setup().get();
            click(DialogInterface.BUTTON_POSITIVE);
            assertTrue(activity.isFinishing());
            // Delayed main-looper work is run for 100 ms before waiting for the manager to drop
            // the id's info.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            EngineDriver.idleUntil(() -> ads.engine.manager().getDownloadInfo(id) == null);
        }
        // The engine's download directory must be empty, with neither the finished file nor the
        // partial one left.
        assertEquals(List.of(), List.of(ads.engine.dir.list()));

        // A new EngineDriver reads the store anew. Waiting for its sync first means the nulls
        // below show the rows are gone, not that loading is unfinished.
        EngineDriver restarted = new EngineDriver();
        EngineDriver.idleUntil(() -> DownloadComponentManager.getDownloadStore().ensureSyncSuccess());
        assertNull(restarted.manager().getDownloadInfo(done));
        assertNull(restarted.manager().getDownloadInfo(running));
        server.stop();
    }

    @Test
    public void theOpenAppDialogOpensTheAppByItsUrlOrItsPackage() throws Exception {
        // The setting reaches the engine through the config's fileHandler, and a new AdDriver is
        // built on that config.
        JSONObject settings = new JSONObject().put("app_link_opt", 1);
        app.download.response.DownloadConfig config = new app.download.response.DownloadConfig(ads.engine.context);
        config.fileHandler = () -> settings;
        new AdDriver(new EngineDriver(config));
        NativeDownloadModel record = new NativeDownloadModel(AdDriver.model(7, "com.example.seven", "Seven", "http://127.0.0.1/7.apk"), new AppDetails(), new DownloadConfig(), 77);
        // The saved record is what the dialog finds through the id 7L extra.
        AdDownloadManager.Holder.instance.saveInfo(record);
        // The fake app's one activity handles VIEW intents with the demo scheme and is also its
        // launcher entry.
        ComponentName main = new ComponentName("com.example.seven", "com.example.seven.Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("demo");
        shadowOf(pm).addIntentFilterForActivity(main, link);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        Intent dialog = TTDelegateActivity.newIntent().putExtra("type", 2).putExtra("id", 7L);

        Activity activity = Robolectric.buildActivity(TTDelegateActivity.class, dialog).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        // The first press must open the demo link with the package as host.
        assertEquals(Uri.parse("demo://com.example.seven"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());

        // No activity handles this scheme, so the next press must fall back to the app's launcher
        // component.
        record.openUrl = "none://x";
        Robolectric.buildActivity(TTDelegateActivity.class, dialog).setup();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        activity = Robolectric.buildActivity(TTDelegateActivity.class, dialog).setup().get();
        click(DialogInterface.BUTTON_NEGATIVE);
        // The negative button starts nothing, and the cancel must still be logged to EventTracker.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(log -> log.msg.startsWith("market_openapp_cancel")));
    }

    @Test
    public void aPermissionAnswerReachesTheWaitingCallbackOnce() {
        List<String> heard = new ArrayList<>();
        // The callback is stored under key "k", the same key passed to the activity in its intent.
        PendingActivityRegistry.pendingCallbacks.put("k", new NullSafeCallback(null, new PermissionListener() {
            public void onGranted() {
                heard.add("granted");
            }

            public void onPermissionDenied(String permission) {
                heard.add("denied " + permission);
            }
        }));
        String[] permissions = {"android.permission.CAMERA"};
        TTDelegateActivity activity = Robolectric.buildActivity(TTDelegateActivity.class,
                TTDelegateActivity.newIntent().putExtra("type", 1).putExtra("key", "k").putExtra("permissions", permissions)).setup().get();
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The grant that follows the denial must not be heard, so the waiting callback answers
        // only once.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("denied android.permission.CAMERA"), heard);
        assertTrue(activity.isFinishing());
    }
}
