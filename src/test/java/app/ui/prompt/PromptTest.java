/*
 * Builds the dialog and the permission support through DownloadGlobals and checks each path into
 * their callbacks. Every callback appends to heard, so the list's order is the order the callbacks
 * ran.
 */
package app.ui.prompt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.download.adtask.DownloadGlobals;
import com.ui.prompt.core.api.dialog.DialogConfig;
import sdk.download.ad.api.base.callback.PermissionListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The layer's prompts: the dialog's three outcomes reach its listener, and a permission answer
 * reaches the asker.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptTest {
    /**
     * JUnit creates a new instance for each test, so the list starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void theDialogsButtonsReachItsListener() {
        DialogConfig config = new DialogConfig();
        config.context = Robolectric.buildActivity(Activity.class).setup().get();
        config.title = "Open";
        config.positiveText = "Yes";
        config.negativeText = "No";
        config.listener = new DialogConfig.DialogListener() {
            public void onPositive(DialogInterface dialog) {
                heard.add("positive");
            }

            public void onNegative(DialogInterface dialog) {
                heard.add("negative");
            }

            public void onCancel(DialogInterface dialog) {
                heard.add("cancel");
            }
        };
        // Here createDialog returns a platform AlertDialog, so its buttons can be clicked
        // directly.
        AlertDialog dialog = (AlertDialog) DownloadGlobals.getNotifier().createDialog(config);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog.cancel();
        // Button clicks and cancel reach their listeners through the dialog's handler, so the
        // looper is idled before the outcomes are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("positive", "negative", "cancel"), heard);
    }

    @Test
    public void aPermissionAnswerReachesTheAsker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast gives access to onRequestPermissionsResult, through which the answers are fed
        // in as an activity would pass them.
        DefaultPermissionSupport support = (DefaultPermissionSupport) DownloadGlobals.getPermissionSupport();
        support.requestPermission(activity, new String[]{"a"}, new PermissionListener() {
            public void onGranted() {
                heard.add("granted");
            }

            public void onPermissionDenied(String permission) {
                heard.add("denied " + permission);
            }
        });
        // Two answers for permission a, first denied and then granted, must each reach the
        // listener, in that order.
        support.onRequestPermissionsResult(activity, 1, new String[]{"a"}, new int[]{PackageManager.PERMISSION_DENIED});
        support.onRequestPermissionsResult(activity, 1, new String[]{"a"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("denied a", "granted"), heard);
    }
}
