/*
 * Checks the update check end to end. AppDriver.serve starts a local backend whose files under
 * BackendServer.FILES_DIR supply the update config and the APK, and the splash-to-main launch
 * raises the update dialog. Tests check the dialog's texts and buttons, download the APK and
 * verify its MD5 and the install intent, copy the link, refuse storage, and vary the config.
 * config points FILES_DIR at an edited copy and restoreConfig puts the original back after each
 * test, so a test that edits the config calls config before it launches.
 */
package app.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.main.prefs.PrefsStore;
import app.net.internal.Defaults;

import backend.BackendServer;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

import fun.priritix.saomadog.AppDriver;
import fun.priritix.saomadog.ui.main.MainActivity;
import fun.priritix.saomadog.ui.splash.SplashActivity;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    /**
     * The original files directory, kept so restoreConfig can undo a redirect made by config.
     */
    private static final File FILES = BackendServer.FILES_DIR;
    /**
     * The expected MD5 of the served APK. The wrong-MD5 test replaces this text inside the served
     * config.
     */
    private static final String MD5 = "dabd5f47a4d39b4ed21028bd6e7e7b98";

    private MainActivity main;
    /**
     * Set by start for each test. server is the base URL AppDriver.serve returned, and the
     * copy-link check appends a path to it directly.
     */
    private String server;

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        AlertDialog dialog = open();
        assertEquals("发现新版本 V1.1.0", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("1. 优化扫码速度\n2. 修复已知问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("立即下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("复制链接", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("暂不更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void downloadChecksTheMd5AndSendsTheInstallIntent() throws Exception {
        AlertDialog dialog = open();
        download(dialog);
        // The APK is saved in the app's external Download files directory, under a name built from
        // the app label and the new version.
        File apk = new File(main.getExternalFilesDir("Download"), "扫码狗_v1.1.0.apk");
        assertTrue(FileUtils.getFileMD5ToString(apk).equalsIgnoreCase(MD5));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries a file-provider content URI whose path is the file's path
        // placed under root-path.
        assertEquals("content://fun.priritix.saomadag.utilcode.fileprovider/root-path" + Uri.fromFile(apk).getEncodedPath(),
                install.getData().toString());
        assertEquals("立即安装", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("暂不安装", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Once downloaded, the button installs the saved file without downloading again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(install.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void copyLinkPutsTheFullUrlOnTheClipboard() throws Exception {
        open().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // The clipboard holds the full URL, which is the server base plus the APK's path.
        assertEquals(server + "app/scanner/saomadog.apk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("下载链接已复制至剪贴板", AppDriver.latestToast());
    }

    @Test
    public void wrongMd5EndsTheDownloadWithoutInstalling() throws Exception {
        // The expected MD5 in the served config is replaced with zeros, so the check fails after
        // the download. No install starts, and the positive button goes back to its download
        // label.
        config(MD5, "00000000000000000000000000000000");
        AlertDialog dialog = open();
        download(dialog);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("立即下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // the update can still be put off
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void refusedStorageLeavesTheDialogWithoutAskingAgain() throws Exception {
        AlertDialog dialog = open();
        Application app = RuntimeEnvironment.getApplication();
        // Storage is denied after the launch, so the download click goes through
        // UtilsTransActivity, which is built by hand from the intent it started.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Intents started earlier are cleared so that the next one read is the helper's.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UtilsTransActivity trans = Robolectric.buildActivity(UtilsTransActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AppDriver.idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(trans).getLastRequestedPermission();
        // Cleared again so that any intent started after the denial would show up. None does, and
        // the dialog stays open.
        shadowOf(app).clearNextStartedActivities();
        trans.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AppDriver.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void ownVersionShowsNoDialog() throws Exception {
        // Lowering the served versionCode from 2 to 1 means the offered version is not newer, so
        // no dialog may appear.
        config("\"versionCode\": 2", "\"versionCode\": 1");
        // The check fetches on the calling thread, so its answer is in once the looper has run.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            start();
            AppDriver.idle();
        } finally {
            // reset restores RxJava's default schedulers even if the launch throws, so other tests
            // are unaffected.
            RxJavaPlugins.reset();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateCannotBePutOff() throws Exception {
        // Turning forced on must hide the negative button and make the dialog not cancelable, both
        // before and after a download.
        config("\"forced\": false", "\"forced\": true");
        AlertDialog dialog = open();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        download(dialog);
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @After
    public void restoreConfig() {
        // Runs after every test and undoes any redirect made by config.
        BackendServer.FILES_DIR = FILES;
    }

    /** Serves a changed copy of the update files until the test ends. */
    private void config(String from, String to) throws Exception {
        // The edited copy lives under target/update-files with the same app/scanner layout as the
        // original, so the served paths stay the same.
        File copy = new File("target/update-files/app/scanner");
        copy.mkdirs();
        String original = new String(Files.readAllBytes(new File(FILES, "app/scanner/updateConfig.json").toPath()), StandardCharsets.UTF_8);
        // Fails when from does not occur in the config, so a replacement that changes nothing
        // cannot pass unnoticed.
        assertNotEquals(original, original.replace(from, to));
        Files.write(new File(copy, "updateConfig.json").toPath(), original.replace(from, to).getBytes(StandardCharsets.UTF_8));
        // The APK is copied too, because the whole files directory is switched.
        Files.copy(new File(FILES, "app/scanner/saomadog.apk").toPath(), new File(copy, "saomadog.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
        BackendServer.FILES_DIR = new File("target/update-files");
    }

    /** From the launcher to the main screen, with pictures and storage allowed and the policy agreed. */
    private void start() throws Exception {
        // The backend starts first. The granted permissions and the tipagreeysxy preference let
        // the splash go on to the main screen.
        server = AppDriver.serve();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrefsStore.put("tipagreeysxy", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Building the main activity from the splash screen's next intent is what starts the
        // update check.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private AlertDialog open() throws Exception {
        start();
        return AppDriver.awaitUpdateDialog();
    }

    /** Clicks 立即下载 and waits until the download's call has ended and its answer has run. */
    private static void download(AlertDialog dialog) throws InterruptedException {
        // Afterwards the shared OkHttp client's dispatcher is polled until no call is running. The
        // looper is then idled so that the response's main-thread work has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        while (Defaults.getInstance().client.dispatcher().runningCallsCount() > 0) Thread.sleep(10);
        AppDriver.idle();
    }
}
