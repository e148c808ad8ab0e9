package fun.priritix.saomadog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.viewpager2.widget.ViewPager2;

import app.main.prefs.PrefsStore;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.ui.main.MainActivity;
import fun.priritix.saomadog.ui.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * AppDriver.serve clears blankj's cached settings, so the consent flag agreed in one test is
     * not carried into the next.
     */
    @Before
    public void serve() throws Exception {
        AppDriver.serve();
    }

    @Test
    public void launchAsksForPicturesThenOpensBothTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The rationale is an androidx AlertDialog, which ShadowAlertDialog.getLatestAlertDialog
        // does not return, so the generic getLatestDialog is used and cast.
        androidx.appcompat.app.AlertDialog rationale = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(1024, shadowOf(splash).getLastRequestedPermission().requestCode);
        // The result is delivered by hand under the same request code 1024, with one GRANTED
        // entry.
        splash.onRequestPermissionsResult(1024, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Set before MainActivity starts, so no consent dialog opens in front of the tabs.
        PrefsStore.put("tipagreeysxy", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigation);
        navigation.findViewById(R.id.menu_me).performClick();
        AppDriver.idle();
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(main.findViewById(R.id.sb_setting_theme));
    }

    @Test
    public void privacyConsentIsAskedUntilAgreedAndRefusingExits() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(PrefsStore.getBoolean("tipagreeysxy"));
        first.pause().stop().destroy();

        // Clears the recorded dialogs, so the null check below sees only what the second start
        // shows.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        PrefsStore.put("tipagreeysxy", false);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException that carries the status; the empty
        // checkPermission lets every other check pass, so installing this manager breaks nothing
        // else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppDriver.idle();
            // Reached only when refusing did not call System.exit.
            throw new AssertionError("refusing did not exit");
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            // Restores the earlier manager even when the assertion fails.
            System.setSecurityManager(before);
        }
        assertTrue(again.isFinishing());
        assertFalse(PrefsStore.getBoolean("tipagreeysxy"));
    }
}
