/*
 * Drives the scan screen end to end under Robolectric: it starts the home screen, grants camera
 * permission, clicks the scan button and builds ScanActivity from the intent that home started for
 * a result. It then toggles the torch through the flashlight view and reads each state back from
 * the camera's torch LiveData. Last it presses back and hands the scan screen's result to home,
 * checking that the result is cancelled and that home then opens no screen and shows no dialog.
 */
package fun.priritix.saomadog.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import androidx.camera.core.Camera;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.AppDriver;
import fun.priritix.saomadog.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /** The torch button turns the torch on and off; back returns to Home with nothing opened. */
    @Test
    public void torchTogglesAndBackReturnsNothing() throws Exception {
        MainActivity main = AppDriver.startMain();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.cv_scan_button).performClick();
        AppDriver.idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Clearing the starts recorded so far leaves the final getNextStartedActivity check to see
        // only what home starts after it receives the scan result.
        shadowOf(main).clearNextStartedActivities();
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, started.intent).setup();
        ScanActivity scan = controller.get();
        AppDriver.idle();
        Camera camera = scan.cameraScan.getCamera();

        scan.findViewById(R.id.ivFlashlight).performClick();
        // The torch LiveData reports 1 for on and 0 for off, so two clicks go 0 to 1 and back to
        // 0.
        assertEquals(1, (int) camera.getCameraInfo().getTorchState().getValue());
        scan.findViewById(R.id.ivFlashlight).performClick();
        assertEquals(0, (int) camera.getCameraInfo().getTorchState().getValue());

        scan.onBackPressed();
        assertTrue(scan.isFinishing());
        controller.pause().stop().destroy();
        // Robolectric does not pass results between activities by itself, so the scan screen's
        // result code and intent are handed to home here, after the scan screen is destroyed.
        shadowOf(main).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        AppDriver.idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
