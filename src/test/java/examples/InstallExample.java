/*
 * Downloads an APK from a local FileServer for ad 201 through AdDriver, then drives each step that
 * follows it by building the activities it starts and pressing their dialogs. Every listener and
 * callback here appends to the shared heard list, and last() reads its newest entry, so each print
 * shows what the previous step produced. The steps must run in order: the DownloadInfo and the
 * NativeDownloadModel record fetched early are changed in place and reused by every later step.
 * click() only finds framework AlertDialogs and runs the main looper so their handlers finish
 * before anything is printed.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import ad.download.AdDriver;
import ad.download.tracking.AdDownloadManager;
import app.download.EngineDriver;
import app.download.FileServer;
import app.download.api.NativeDownloadModel;
import app.download.response.DownloadConfig;
import app.download.sdk.core.downloader.listener.DownloadOptions;
import app.download.adtask.NullSafeCallback;
import app.foreground.ForegroundMonitor;
import app.install.chain.InstallHandlerChain;
import app.sdk.download.core.appdownloader.SettingsManager;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;
import sdk.download.ad.api.base.callback.PermissionListener;
import sdk.download.ad.lib.PendingActivityRegistry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * What follows an APK download, as the ad SDK and the download's notifier would drive it: an APK
 * served on 127.0.0.1 is downloaded for an ad and its package is read (PackageCheckTask); the
 * install chain runs, also while the app is in the background; the unknown-source guide, the
 * delete-task dialog and the open-app dialog are shown and answered; a permission answer is relayed.
 * It prints what came back. An example, not a test: `mvn -B test -Dtest=InstallExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallExample {
    /**
     * Written by the hooks below and read by idleUntil's polling, by last() and by the prints; a
     * CopyOnWriteArrayList keeps those reads consistent with appends made from any thread.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        // With no stream, Robolectric does not echo Log output, so the console shows only this
        // example's prints.
        ShadowLog.stream = null;
        FileServer server = new FileServer();
        // A relative path resolves against the JVM working directory, so the run must start from
        // the project root.
        byte[] apk = Files.readAllBytes(Paths.get("src/test/data/demo.apk"));
        // the host's settings, given at the engine's init; it turns the app-link options on below
        JSONObject settings = new JSONObject();
        DownloadConfig config = new DownloadConfig(RuntimeEnvironment.getApplication());
        // The lambda hands back the same JSONObject on every call, so the keys put into it later
        // are seen by any read made after that.
        config.fileHandler = () -> settings;
        AdDriver ads = new AdDriver(new EngineDriver(config));
        PackageManager pm = ads.engine.context.getPackageManager();

        // Whatever server.add returns for the served bytes is given to the model as its download
        // address.
        AdDriver.AdModel demo = AdDriver.model(201, "com.example.demo", "Demo", server.add("/demo.apk", apk));
        SettingsManager.getInstance().downloadCallback = (id, status) -> heard.add("progress callback: download " + id + " status " + status);
        ads.eventHook = new DownloadOptions() {
            public void onEvent(int type, DownloadInfo info, String pkg, String extra) {
                heard.add("download options: event " + type + ", package " + pkg);
            }

            public boolean check(boolean openUrl) {
                return false;
            }

            public String getKey() {
                return null;
            }
        };
        // the download's DownloadNotifier runs the package check at its end
        net.jalvovia.download.DownloadTask task = ads.start(demo, "demo.apk");
        ads.await("onSuccess 201");
        // Waits until heard holds two entries, from either hook above; the print shows which hooks
        // fired and in what order.
        EngineDriver.idleUntil(() -> heard.size() == 2);
        System.out.println(heard);
        DownloadInfo info = ads.engine.manager().getDownloadInfo(task.getTaskId());

        InstallHandlerChain.instance.handle(info, () -> heard.add("install proceeds for ad 201"));
        Intent delegate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("install step delegated to " + delegate.getComponent().getShortClassName() + " type " + delegate.getIntExtra("type", 0));
        Robolectric.buildActivity(TTDelegateActivity.class, delegate).setup();
        // last() reads "install proceeds for ad 201" only if the chain's callback has run by now;
        // otherwise it shows an earlier entry.
        System.out.println(last() + ", link_mode " + info.settingsJson.opt("link_mode"));

        // JSONObject.put returns the object itself, which is what allows the chained second put.
        settings.put("app_link_opt_install_switch", 1).put("app_link_opt", 1);
        NativeDownloadModel record = AdDownloadManager.Holder.instance.getInfo(201);
        record.enableNewActivity = false;
        record.linkMode = 1;
        // A plain resumed Activity; pausing and stopping it below moves the app to the background,
        // and restarting and resuming it brings the app back.
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        ForegroundMonitor.Holder.instance.addListener(new ForegroundMonitor.Listener() {
            public void onBackground() {
                heard.add("foreground monitor: background");
            }

            public void onForeground() {
                heard.add("foreground monitor: foreground");
            }
        });
        app.pause().stop();
        InstallHandlerChain.instance.handle(info, () -> heard.add("install proceeds in the foreground"));
        System.out.println("in the background: " + last());
        app.restart().resume();
        // Reads the two newest entries, because resuming can add both the listener's event and the
        // held-back install callback; subList cannot fail here, since heard already held two
        // entries after the wait above.
        System.out.println("back in the foreground: " + heard.subList(heard.size() - 2, heard.size()) + ", switched " + record.switchedToForeground);

        File file = new File(info.savePath, info.name);
        // An ACTION_VIEW on the file with the APK MIME type, handed to the guide as its "intent"
        // extra.
        Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        for (boolean allowed : new boolean[]{false, true}) {
            // Sets what PackageManager.canRequestPackageInstalls reports, so the two passes show
            // the guide's result without and then with that permission.
            shadowOf(pm).setCanRequestPackageInstalls(allowed);
            JumpUnknownSourceActivity guide = Robolectric.buildActivity(JumpUnknownSourceActivity.class,
                    new Intent().putExtra("intent", install).putExtra("id", info.getId()).putExtra("config", "{\"show_unknown_source_on_startup\":1}")).setup().get();
            click(DialogInterface.BUTTON_POSITIVE);
            // getNextStartedActivity returns null when the guide started nothing, and the print
            // then shows "null".
            System.out.println("unknown-source guide confirmed (may install: " + allowed + ") starts " + shadowOf(guide).getNextStartedActivity());
        }

        ComponentName main = new ComponentName("com.example.demo", "com.example.demo.Main");
        // Registers an activity for the package and a VIEW filter for the "demo" scheme, so an
        // intent for a demo: URL resolves to it.
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("demo");
        shadowOf(pm).addIntentFilterForActivity(main, link);
        Robolectric.buildActivity(TTDelegateActivity.class, TTDelegateActivity.newIntent().putExtra("type", 2).putExtra("id", 201L)).setup();
        click(DialogInterface.BUTTON_POSITIVE);
        System.out.println("open-app dialog: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter gives the package a launch intent, and openUrl is then set to a
        // scheme that no filter matches.
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        record.openUrl = "demo-missing://x";
        Robolectric.buildActivity(TTDelegateActivity.class, TTDelegateActivity.newIntent().putExtra("type", 2).putExtra("id", 201L)).setup();
        click(DialogInterface.BUTTON_POSITIVE);
        System.out.println("open-app dialog with an URL that no app takes: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The "storage" key is the one the delegate activity below is given as its "key" extra.
        PendingActivityRegistry.pendingCallbacks.put("storage", new NullSafeCallback(ads.dispatchers.get(201L), new PermissionListener() {
            public void onGranted() {
                heard.add("permission granted");
            }

            public void onPermissionDenied(String permission) {
                heard.add("permission denied: " + permission);
            }
        }));
        TTDelegateActivity asking = Robolectric.buildActivity(TTDelegateActivity.class, TTDelegateActivity.newIntent().putExtra("type", 1)
                .putExtra("key", "storage").putExtra("permissions", new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})).setup().get();
        // Robolectric never delivers a permission result by itself, so a denial with request code
        // 1 is passed in by hand.
        asking.onRequestPermissionsResult(1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_DENIED});
        System.out.println("permission relay: " + last() + ", activity finishing " + asking.isFinishing());

        Robolectric.buildActivity(DownloadTaskDeleteActivity.class, new Intent().putExtra("id", info.getId())).setup();
        click(DialogInterface.BUTTON_POSITIVE);
        // Advances the main looper's clock by 100 ms, so work posted with a delay after the
        // confirmation also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Polls until the manager no longer has a record for the id.
        EngineDriver.idleUntil(() -> ads.engine.manager().getDownloadInfo(info.getId()) == null);
        System.out.println("delete dialog confirmed: record " + ads.engine.manager().getDownloadInfo(info.getId()) + ", file there " + file.exists());
        server.stop();
    }

    private String last() {
        // Throws IndexOutOfBoundsException when heard is empty.
        return heard.get(heard.size() - 1);
    }

    private static void click(int button) {
        // ShadowAlertDialog only tracks android.app.AlertDialog; if no such dialog has been shown,
        // this is null and the next line throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Runs the work the click posted, so its results exist before the caller prints them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
