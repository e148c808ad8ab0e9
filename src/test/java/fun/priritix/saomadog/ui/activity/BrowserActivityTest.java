/*
 * Robolectric tests for the in-app browser screen, reached the way a user reaches it: the
 * launcher's Me tab opens the privacy agreement, and the intent it records is replayed into a
 * newly built BrowserActivity. Robolectric's WebView renders nothing, so the helpers call the
 * activity's own WebViewClient callbacks in the order a real load sends them: started then
 * finished, or an error before finishing. The tests then read the status overlay, progress bar,
 * refresh state and the shadow WebView's reload count. Menu taps, link interception, JavaScript
 * alerts and file choosers are checked through the intents the activity starts and the dialogs it
 * shows. Each test calls openPrivacy first, because every helper needs a built activity whose
 * WebView already has its clients set.
 */
package fun.priritix.saomadog.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.AppDriver;
import fun.priritix.saomadog.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * The address the settings row is expected to load. pageLoads reports this same URL back, so
     * the activity sees its own page finishing.
     */
    private static final String PRIVACY = "http://privacy.example/app/scanner/ysxy.html";

    /** Launcher -> Me -> 隐私协议, and the browser screen the recorded intent opens. */
    private static BrowserActivity openPrivacy() throws Exception {
        MainActivity main = AppDriver.startMain();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).findViewById(R.id.menu_me).performClick();
        // Runs the work queued by the tab switch before the settings row is looked up and clicked.
        AppDriver.idle();
        main.findViewById(R.id.sb_setting_agreement).performClick();
        // The main activity is not really navigated. The intent it tried to start is taken from
        // its shadow and built into a separate BrowserActivity, so the test sees exactly the
        // extras the settings row passes.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so the first load has
        // already been requested when it is returned.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        AppDriver.idle();
        return browser;
    }

    private static ShadowWebView web(BrowserActivity browser) {
        // The shadow records loaded URLs, reload calls and the clients the activity installed. The
        // tests read these in place of a real renderer.
        return shadowOf(browser.browserView);
    }

    /** A tap on the item in the toolbar's overflow menu. */
    private static void menu(BrowserActivity browser, int id) {
        ((Toolbar) browser.findViewById(R.id.toolBar)).getMenu().performIdentifierAction(id, 0);
        // Idling here means any dialog, intent or reload the item triggers is recorded before the
        // caller asserts on it.
        AppDriver.idle();
    }

    /** The page loads as the WebView reports it: started, then finished. */
    private static void pageLoads(BrowserActivity browser) {
        // The callbacks are passed the same WebView and URL the activity uses, so they count as
        // its current page.
        WebViewClient client = web(browser).getWebViewClient();
        client.onPageStarted(browser.browserView, PRIVACY, null);
        client.onPageFinished(browser.browserView, PRIVACY);
        AppDriver.idle();
    }

    @Test
    public void privacyAgreementLoadsPageWithTitleAndHidesLoading() throws Exception {
        BrowserActivity browser = openPrivacy();
        // The URL and the toolbar title together show that the intent carried both the address and
        // the page title.
        assertEquals(PRIVACY, web(browser).getLastLoadedUrl());
        assertEquals("隐私协议", ((Toolbar) browser.findViewById(R.id.toolBar)).getTitle().toString());
        // Before any page callback the loading overlay is showing. Only the finished callback
        // clears it and hides the progress bar.
        assertTrue(browser.statusLayout.isShow());
        pageLoads(browser);
        assertFalse(browser.statusLayout.isShow());
        assertEquals(View.GONE, browser.progressBar.getVisibility());
    }

    @Test
    public void pullAndMenuRefreshReload() throws Exception {
        BrowserActivity browser = openPrivacy();
        pageLoads(browser);
        // autoRefresh plays the pull gesture. The refresh listener reloads once, and the spinner
        // stays on until the next page finishes.
        browser.refreshLayout.autoRefresh();
        AppDriver.idle();
        assertEquals(1, web(browser).getReloadInvocations());
        assertTrue(browser.refreshLayout.isRefreshing());
        pageLoads(browser);
        assertFalse(browser.refreshLayout.isRefreshing());
        // The menu refresh goes through the same reload, which brings the count to two.
        menu(browser, R.id.menu_item_refresh);
        assertEquals(2, web(browser).getReloadInvocations());
    }

    @Test
    public void openInSystemBrowserSendsView() throws Exception {
        BrowserActivity browser = openPrivacy();
        pageLoads(browser);
        // The current URL goes out as ACTION_VIEW with the browsable category, so only apps that
        // accept links from a browser can take it.
        menu(browser, R.id.menu_item_open_in_system_browser);
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(PRIVACY), view.getData());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void shareSendsUrl() throws Exception {
        BrowserActivity browser = openPrivacy();
        pageLoads(browser);
        menu(browser, R.id.menu_item_share);
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share item wraps an ACTION_SEND inside a chooser, so the inner intent is pulled out
        // of EXTRA_INTENT and its text is checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PRIVACY, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void nonHttpLinkAsksThenOpensAndToastsWithoutApp() throws Exception {
        BrowserActivity browser = openPrivacy();
        WebViewClient client = web(browser).getWebViewClient();
        // Returning false for an https link leaves the WebView to load it. Only other schemes are
        // intercepted.
        assertFalse(client.shouldOverrideUrlLoading(browser.browserView, "https://other.example/"));

        // A tel: link is intercepted and first asks the user, naming the scheme in the message.
        // The view intent is sent only after confirm.
        assertTrue(client.shouldOverrideUrlLoading(browser.browserView, "tel:10086"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("网页请求打开tel协议对应应用，是否继续？", ((TextView) ask.findViewById(R.id.tv_message_message)).getText().toString());
        ask.findViewById(R.id.tv_ui_confirm).performClick();
        AppDriver.idle();
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("tel:10086"), view.getData());

        // With checkActivities on, starting an intent that nothing resolves throws, as it would on
        // a device. The confirmed weixin link must then end in a toast rather than a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(browser.browserView, "weixin://dl/scan");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        AppDriver.idle();
        assertEquals("没有安装对应应用", AppDriver.latestToast());
    }

    @Test
    public void failedLoadShowsRetryAndTapReloads() throws Exception {
        BrowserActivity browser = openPrivacy();
        WebViewClient client = web(browser).getWebViewClient();
        // The error comes before the finished callback. The test expects finishing after an error
        // to keep the overlay up with a retry message, where a plain finish hides it.
        client.onReceivedError(browser.browserView, -2, "net::ERR_NAME_NOT_RESOLVED", PRIVACY);
        client.onPageFinished(browser.browserView, PRIVACY);
        AppDriver.idle();
        assertTrue(browser.statusLayout.isShow());
        assertEquals("网页加载失败，点击重试", browser.statusLayout.mTextView.getText().toString());
        // Tapping the overlay body retries the page with exactly one reload.
        browser.statusLayout.mMainLayout.performClick();
        assertEquals(1, web(browser).getReloadInvocations());
    }

    @Test
    public void failedLoadOfflineShowsNetworkHint() throws Exception {
        BrowserActivity browser = openPrivacy();
        ConnectivityManager connectivity = (ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same error callbacks must produce the offline message
        // instead of the generic failure one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WebViewClient client = web(browser).getWebViewClient();
        client.onReceivedError(browser.browserView, -2, "net::ERR_INTERNET_DISCONNECTED", PRIVACY);
        client.onPageFinished(browser.browserView, PRIVACY);
        AppDriver.idle();
        assertTrue(browser.statusLayout.isShow());
        assertEquals("网络连接不可用，点击重试", browser.statusLayout.mTextView.getText().toString());
    }

    @Test
    public void pageAlertAndFileChooserAreAnswered() throws Exception {
        BrowserActivity browser = openPrivacy();
        WebChromeClient client = web(browser).getWebChromeClient();
        boolean[] confirmed = {false};
        // The JsResult receiver records the answer. Pressing the alert's positive button must
        // confirm it and set the flag, and returning true means the activity handles the alert
        // itself.
        assertTrue(client.onJsAlert(browser.browserView, PRIVACY, "已保存", new JsResult(result -> confirmed[0] = true)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(confirmed[0]);

        // Three chooser rounds are answered in turn: one data URI, a ClipData with two URIs, then
        // a cancel with no intent. Each answer reaches the list through the callback.
        List<Uri[]> answers = new ArrayList<>();
        Uri one = Uri.parse("content://media/1"), two = Uri.parse("content://media/2");
        ClipData both = ClipData.newRawUri("", one);
        both.addItem(new ClipData.Item(two));
        Intent many = new Intent();
        many.setClipData(both);
        Intent[] results = {new Intent().setData(one), many, null};
        for (Intent result : results) {
            assertTrue(client.onShowFileChooser(browser.browserView, answers::add, new Params()));
            // The chooser is started for a result, so the reply goes back through receiveResult on
            // that same intent.
            Intent chooser = shadowOf(browser).getNextStartedActivityForResult().intent;
            shadowOf(browser).receiveResult(chooser, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        }
        assertArrayEquals(new Uri[]{one}, answers.get(0));
        assertArrayEquals(new Uri[]{one, two}, answers.get(1));
        // A cancel is still answered, with null, rather than left unanswered.
        assertNull(answers.get(2));
    }

    /** What a page's file input asks for: one picture. */
    private static final class Params extends WebChromeClient.FileChooserParams {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return "选择文件"; }
        public String getFilenameHint() { return null; }
        /**
         * Only createIntent yields an intent, a GET_CONTENT for images. The other getters describe
         * a single pick with no capture.
         */
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }
}
