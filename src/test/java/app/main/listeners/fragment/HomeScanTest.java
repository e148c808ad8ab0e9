/*
 * Drives Home's scan card under Robolectric. A system property named by
 * ProcessCameraProvider.IMAGE_PROPERTY gives the path of the generated code picture the camera
 * sees. scan opens ScanActivity with the camera granted, waits until it finishes and hands its
 * result back to Home. The QR and EAN-13 tests check where Home routes the text. The refusal test
 * walks the permission screen twice: first with a rationale, which asks again, then without one,
 * which shows an alert whose positive button opens the app's details settings.
 */
package app.main.listeners.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.google.zxing.BarcodeFormat;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.AppDriver;
import fun.priritix.saomadog.ui.main.MainActivity;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;
import fun.priritix.saomadog.ui.scan.ScanActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** No picture is left for the next test. */
    @After
    public void noPicture() {
        System.clearProperty(ProcessCameraProvider.IMAGE_PROPERTY);
    }

    /** Home -> scan with the camera allowed, the camera looking at a picture of the code; returns Home once the scan screen gave its result. */
    private MainActivity scan(String text, BarcodeFormat format) throws Exception {
        File picture = AppDriver.codePicture(text, format, new File(app.getCacheDir(), "code.png"));
        // Set before the scan screen starts, since the camera picture is taken from this property.
        System.setProperty(ProcessCameraProvider.IMAGE_PROPERTY, picture.getPath());
        MainActivity main = AppDriver.startMain();
        // Granting CAMERA first sends the click straight to ScanActivity with no permission
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.cv_scan_button).performClick();
        AppDriver.idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits are compared with 101, since a request started from a fragment may
        // have higher bits set by its activity.
        assertEquals(101, started.requestCode & 0xffff);
        // Cleared so a later getNextStartedActivity sees only what Home starts after the result.
        shadowOf(main).clearNextStartedActivities();
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup();
        // Polls for up to 20 seconds, idling the main looper every 10 ms, until the scan screen
        // finishes after finding a code.
        for (long end = System.currentTimeMillis() + 20000; !scan.get().isFinishing() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            AppDriver.idle();
        }
        assertTrue("no code found", scan.get().isFinishing());
        // The scan screen is destroyed before its result code and intent are delivered to Home.
        scan.pause().stop().destroy();
        shadowOf(main).receiveResult(started.intent, shadowOf(scan.get()).getResultCode(), shadowOf(scan.get()).getResultIntent());
        AppDriver.idle();
        return main;
    }

    @Test
    public void qrCodeOpensTheQrScreenWithItsText() throws Exception {
        MainActivity main = scan("https://example.com/scan?id=7", BarcodeFormat.QR_CODE);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(QrcodeResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/scan?id=7", opened.getStringExtra("result"));
        // No dialog: a QR result opens a screen instead of BarCodeDialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ean13OpensTheBarcodeDialogWithItsDigits() throws Exception {
        MainActivity main = scan("6901234567892", BarcodeFormat.EAN_13);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("6901234567892", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_barCode)).getText().toString());
        // An EAN-13 result shows the dialog and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Camera refused: a plain denial asks again, a denial for ever offers the app's settings. */
    @Test
    public void refusedCameraAsksAgainOrOffersTheSettings() throws Exception {
        MainActivity main = AppDriver.startMain();
        // With a rationale to show, a denial is a plain one, so Home asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        main.findViewById(R.id.cv_scan_button).performClick();
        AppDriver.idle();
        // The permission screen is started through the application, so its intent is read from the
        // application's shadow.
        refuse(shadowOf(app).getNextStartedActivity());
        Intent again = shadowOf(app).getNextStartedActivity();
        // No alert after a plain denial; the next started intent is the permission screen once
        // more.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Without a rationale, the second denial is treated as permanent and brings up the
        // settings alert.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        refuse(again);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\u6743\u9650\u88ab\u7981\u6b62", shadowOf(settings).getTitle().toString());
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.getPackageName()));
        // A ResolveInfo for the app-details intent makes it resolvable in the shadow package
        // manager before the button is clicked.
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "Settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, settingsApp);
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // filterEquals compares action, data, type, class, package and categories, ignoring
        // extras; nothing else is started after it.
        assertTrue(details.filterEquals(opened));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** blankj's permission screen the Home card started: the user refuses the camera there. */
    private void refuse(Intent request) {
        assertEquals(UtilsTransActivity.class.getName(), request.getComponent().getClassName());
        // Building the screen makes it request the camera permission.
        UtilsTransActivity trans = Robolectric.buildActivity(UtilsTransActivity.class, request).setup().get();
        AppDriver.idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(trans).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Cleared so only what the denial starts next is read afterwards.
        shadowOf(app).clearNextStartedActivities();
        // Delivers a denial for the same request code and permission, as the system would after
        // the user refuses.
        trans.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AppDriver.idle();
    }
}
