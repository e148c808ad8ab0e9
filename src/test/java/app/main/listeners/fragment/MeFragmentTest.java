/*
 * Drives the app under Robolectric from the splash screen to the main screen's Me tab, then taps
 * each settings row as a user would. It covers the theme choice and whether it lasts, the cache
 * size and its cleaning, the version row, the about and licence pages, the privacy dialog, and the
 * banner ad with its timers. Every test begins with startMe. restartMe builds a fresh splash and
 * main activity without clearing what PrefsStore saved, so stored values carry over. A dialog is
 * fetched as the latest one ShadowAlertDialog saw, so each click that opens one is followed by
 * AppDriver.idle before the fetch.
 */
package app.main.listeners.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.main.prefs.PrefsStore;

import com.hjq.widget.layout.SettingBar;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.AppDriver;
import fun.priritix.saomadog.ui.about.AboutActivity;
import fun.priritix.saomadog.ui.activity.BrowserActivity;
import fun.priritix.saomadog.ui.main.MainActivity;
import fun.priritix.saomadog.ui.opensourcelicense.OpenSourceLicenseActivity;
import fun.priritix.saomadog.ui.splash.SplashActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Me page, started from the launcher: each settings row as the user taps it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /** The launcher through to the main screen, then its Me tab. */
    private static MainActivity startMe() throws Exception {
        // AppDriver.startMain brings up the main screen. The idle after the tab click runs the
        // main looper's queued work before the caller inspects the tab.
        MainActivity main = AppDriver.startMain();
        main.findViewById(R.id.menu_me).performClick();
        AppDriver.idle();
        return main;
    }

    /** The launcher again, keeping the settings, then the Me tab. */
    private static MainActivity restartMe() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main activity is built from the intent the splash screen started, just as a launch
        // hands it over.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Each new main screen raises the update dialog. It is put off with its negative button
        // before the tab is tapped.
        AppDriver.awaitUpdateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        main.findViewById(R.id.menu_me).performClick();
        AppDriver.idle();
        return main;
    }

    /** A text view's text, or a settings row's right-hand value. */
    private static String text(View view) {
        // SettingBar rows keep their value in the right-hand view mRightView. Any other view must
        // be a TextView, or the cast throws ClassCastException.
        return (view instanceof SettingBar ? ((SettingBar) view).mRightView : (TextView) view).getText().toString();
    }

    /** Runs the main looper until work on other threads has answered. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times with a 20 ms sleep each, about five seconds in all. The looper
        // is idled every round so results posted from background threads get delivered. The final
        // assertTrue fails the test if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppDriver.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Picks a theme in the Me page's dialog and confirms; returns the screen shown afterwards. */
    private static MainActivity pickTheme(MainActivity main, int which) {
        main.findViewById(R.id.sb_setting_theme).performClick();
        AppDriver.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem selects the list item, and the positive button then confirms it.
        shadowOf(dialog).clickOnItem(which);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // recreate() swaps in a new instance under the controller that started the activity
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        // When nothing was recreated, the controller still holds the same instance, and the
        // repeat-pick check relies on that.
        return (MainActivity) controller.get();
    }

    @Test
    public void themePickedRecreatesTheScreenAndSurvivesARestart() throws Exception {
        // Index 2 of R.array.themes is the green theme's label. The same index is picked below and
        // stored as the theme preference.
        String green = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.themes)[2];
        MainActivity main = startMe();
        MainActivity recreated = pickTheme(main, 2);
        // The preference holds the picked index, 2. The original activity is destroyed because
        // recreate replaced it.
        assertEquals(2, PrefsStore.getInt("theme"));
        assertTrue(main.isDestroyed());
        assertEquals(R.color.theme_green, recreated.resolvePrimaryColor());
        assertEquals(green, text(recreated.findViewById(R.id.tv_theme_name)));
        // confirming the theme the dialog opened on leaves the screen as it is
        assertSame(recreated, pickTheme(recreated, 2));
        assertFalse(recreated.isDestroyed());

        // Restarting through the splash screen shows that the stored index 2 is read back into
        // both the primary colour and the theme name label.
        MainActivity restarted = restartMe();
        assertEquals(R.color.theme_green, restarted.resolvePrimaryColor());
        assertEquals(green, text(restarted.findViewById(R.id.tv_theme_name)));
    }

    @Test
    public void aThemeTappedInACancelledDialogIsNotConfirmedLater() throws Exception {
        MainActivity main = startMe();
        main.findViewById(R.id.sb_setting_theme).performClick();
        AppDriver.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 is tapped, then the dialog is dismissed with its negative button. Reopening and
        // confirming right away must not apply that item.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        main.findViewById(R.id.sb_setting_theme).performClick();
        AppDriver.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // The stored theme is still 0 and the screen was not recreated.
        assertEquals(0, PrefsStore.getInt("theme"));
        assertFalse(main.isDestroyed());
    }

    @Test
    public void cacheSizeShowsOnResumeAndDropsAfterCleaning() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // External storage is marked mounted so the external cache counts as available storage for
        // the second file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(app.getCacheDir(), "pics").mkdirs();
        // Files of 2048 and 1024 bytes sum to 3072 bytes, shown as 3.00KB on resume. One sits in a
        // subfolder of the internal cache and the other in the external cache, so the size counts
        // nested files and both caches.
        try (RandomAccessFile file = new RandomAccessFile(new File(app.getCacheDir(), "pics/a.png"), "rw")) {
            file.setLength(2048);
        }
        try (RandomAccessFile file = new RandomAccessFile(new File(app.getExternalCacheDir(), "b.png"), "rw")) {
            file.setLength(1024);
        }
        MainActivity main = startMe();
        SettingBar cache = main.findViewById(R.id.sb_setting_cache);
        assertEquals("3.00KB", text(cache));
        // Cleaning finishes off the main thread, so waitFor idles until the completion toast
        // appears. After that the row reads 0.00B and both cache directories are empty, the
        // subfolder included.
        cache.performClick();
        waitFor(() -> "缓存已清空".equals(AppDriver.latestToast()));
        assertEquals("0.00B", text(cache));
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, app.getExternalCacheDir().list().length);
    }

    @Test
    public void versionRowShowsNameAndCodeAndATapToastsThem() throws Exception {
        MainActivity main = startMe();
        // The row joins the version name and code in this form. The toast adds the app label and a
        // build time.
        assertEquals("V.1.0.0 (1)", text(main.findViewById(R.id.sb_setting_version)));
        main.findViewById(R.id.sb_setting_version).performClick();
        AppDriver.idle();
        assertEquals("扫码狗.v.1.0.0_1\nBuild Time: 2021-05-23 11:07:24", AppDriver.latestToast());
    }

    @Test
    public void aboutOpensAndItsRowsCopyTheWechatNameAndOpenTheDeveloperPage() throws Exception {
        MainActivity main = startMe();
        main.findViewById(R.id.sb_setting_about).performClick();
        // Under Robolectric the click only records the intent, so the about activity is built from
        // it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("V.1.0.0", text(about.findViewById(R.id.tv_version)));
        // The ll_wechat row copies R.string.wechat to the clipboard and toasts that it was copied.
        about.findViewById(R.id.ll_wechat).performClick();
        AppDriver.idle();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(about.getString(R.string.wechat), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制至剪贴板", AppDriver.latestToast());
        // The developer link opens the app's own BrowserActivity, passing a title extra.
        about.findViewById(R.id.tv__developer).performClick();
        Intent developer = shadowOf(about).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), developer.getComponent().getClassName());
        assertEquals("开发者", developer.getStringExtra("title"));
    }

    @Test
    public void licencesListTheLibrariesAndARowOpensItsPage() throws Exception {
        MainActivity main = startMe();
        main.findViewById(R.id.sb_setting_license).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenSourceLicenseActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the recorded intent. Idling lets the RecyclerView lay out its
        // rows before getChildAt(1), the second row, is read.
        OpenSourceLicenseActivity licences = Robolectric.buildActivity(OpenSourceLicenseActivity.class, intent).setup().get();
        AppDriver.idle();
        View row = ((RecyclerView) licences.findViewById(R.id.rv_opensourcelicense)).getChildAt(1);
        assertEquals("Material Components", text(row.findViewById(R.id.tv_name_item_osl)));
        assertEquals("Google", text(row.findViewById(R.id.tv_author_item_osl)));
        assertEquals("Material Design 组件", text(row.findViewById(R.id.tv_describe_item_osl)));
        String url = "https://github.com/material-components/material-components-android";
        // Both the whole row and its tv_go_item_osl button start an ACTION_VIEW intent for the
        // same library URL.
        row.performClick();
        Intent view = shadowOf(licences).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        row.findViewById(R.id.tv_go_item_osl).performClick();
        assertEquals(url, shadowOf(licences).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyPolicyShowsInADialogThatCloses() throws Exception {
        MainActivity main = startMe();
        main.findViewById(R.id.sb_setting_privacy_policy).performClick();
        AppDriver.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's view is a WebView. Its shadow records the last URL loaded, and the positive
        // button closes the dialog.
        WebView page = (WebView) shadowOf(dialog).getView();
        assertEquals("http://app-host.example/app/scanner/ysxy.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("关闭", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerLandsInTheAdFrame() throws Exception {
        MainActivity main = startMe();
        FrameLayout frame = main.findViewById(R.id.framelayout_ad_me);
        // The banner arrives asynchronously, so waitFor waits until exactly one child sits in the
        // frame. That child must be a TextView for text() to read it.
        waitFor(() -> frame.getChildCount() == 1);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals("AD YOUR_AD_CODE_ID", text(frame.getChildAt(0)));
    }

    @Test
    public void theBannerTimersOfHomeAndMeEndWithTheScreen() throws Exception {
        // Threads alive before the start are remembered, so only Timer- threads created by this
        // startup are counted, and exactly two are expected.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity main = startMe();
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) timers.add(thread);
        }
        assertEquals(2, timers.size());
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        // Driving the controller through pause, stop and destroy ends the screen. Each timer
        // thread must then finish within two seconds.
        controller.pause().stop().destroy();
        for (Thread timer : timers) {
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }
}
