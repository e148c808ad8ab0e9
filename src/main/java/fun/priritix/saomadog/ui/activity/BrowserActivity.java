/*
 * Shows a web page inside the app: start() packs a title and URL into an Intent, getBinding checks
 * the page's four views, initView stores them in public fields and registers the pull-to-refresh
 * listener, and initData sets the toolbar and title, shows the loading status and loads the URL.
 * initData reads statusLayout and browserView, so initView must have run first or those calls hit
 * null. The two inner clients share those fields: the view client shows and hides the progress
 * bar, ends refreshing and hides the loading overlay, while the chrome client feeds load progress
 * into the bar. Back presses and menu items act on the same BrowserView.
 */
package fun.priritix.saomadog.ui.activity;

import app.browser.RetryLoadRunnable;
import app.goods.ui.AppDialog;
import app.ui.action.StatusAction;
import app.ui.binding.BrowserPageBinding;
import ui.dialog.DialogListener;
import ui.dialog.MessageDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ToastUtils;
import com.hjq.widget.layout.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.base.BaseActivity;
import fun.priritix.saomadog.lunzige.widget.BrowserView;

import java.util.Objects;

/**
 * 浏览器
 */
@SuppressWarnings("ConstantConditions")
public class BrowserActivity extends BaseActivity implements StatusAction, OnRefreshListener {
    /**
     * A null or empty url returns without opening anything; the title may be null or empty, in
     * which case initData keeps its generic title.
     */
    public static void start(Context context, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // 如果不是在 Activity 中启动就要加上新任务栈标记
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Assigned in initView and read both by the activity and by the inner clients' callbacks,
     * which run while the page loads.
     */
    public StatusLayout statusLayout;
    public ProgressBar progressBar;
    public SmartRefreshLayout refreshLayout;
    public BrowserView browserView;

    @Override
    public ViewBinding getBinding() {
        // Each required view is looked up in turn, and the root must be a LinearLayout for the
        // cast at the return.
        View view = getLayoutInflater().inflate(R.layout.activity_browser, null, false);
        // id of the view that is checked next, reported if it is missing
        int id = R.id.hl_browser_hint;
        StatusLayout hintLayout = view.findViewById(R.id.hl_browser_hint);
        if (hintLayout != null) {
            id = R.id.pb_browser_progress;
            ProgressBar progressView = view.findViewById(R.id.pb_browser_progress);
            if (progressView != null) {
                id = R.id.sl_browser_refresh;
                SmartRefreshLayout refreshView = view.findViewById(R.id.sl_browser_refresh);
                if (refreshView != null) {
                    id = R.id.wv_browser_view;
                    BrowserView webView = view.findViewById(R.id.wv_browser_view);
                    if (webView != null) {
                        return new BrowserPageBinding((LinearLayout) view, hintLayout, progressView, refreshView, webView);
                    }
                }
            }
        }
        // id names the first lookup that failed, e.g. pb_browser_progress when the status layout
        // exists but the progress bar does not.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initData() {
        // The toolbar is taken from the binding root; requireNonNull stops here if no action bar
        // results.
        setSupportActionBar(((BrowserPageBinding) binding).rootView.findViewById(R.id.toolBar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle("网页浏览");

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // A missing or empty title extra leaves the generic title set just above.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // 设置页面加载中的状态
        StatusLayout layout = statusLayout;
        layout.show();
        // Loading state: the raw loading animation, an empty hint, and any click listener on the
        // status layout cleared.
        layout.setAnimResource(R.raw.loading);
        layout.setHint("");
        layout.setOnClickListener(null);

        String url = intent.getStringExtra("url");
        // 创建不同的client，监听网页加载不同时期的数据
        browserView.setBrowserViewClient(new BrowserViewClient());
        // 监听网页加载进度
        browserView.setBrowserChromeClient(new BrowserChromeClient(browserView));

        // Loading starts only after both clients are attached, so the first page's start, progress
        // and finish callbacks reach them.
        browserView.loadUrl(url);
    }

    @Override
    public void initView() {
        statusLayout = findViewById(R.id.hl_browser_hint);
        progressBar = findViewById(R.id.pb_browser_progress);
        refreshLayout = findViewById(R.id.sl_browser_refresh);
        browserView = findViewById(R.id.wv_browser_view);
        browserView.setLifecycleOwner(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * 下拉刷新时重新加载当前网页
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        browserView.reload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_browser, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when none is left does the key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && browserView.canGoBack()) {
            browserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item still falls through to the super call at the end, whose result is
        // returned.
        switch (item.getItemId()) {
            case R.id.menu_item_refresh:
                browserView.reload();
                break;
            case R.id.menu_item_open_in_system_browser:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Opens the current page URL in whatever app handles a browsable VIEW intent,
                // outside this activity.
                intent.setData(Uri.parse(browserView.getUrl()));
                context.startActivity(intent);
                break;
            case R.id.menu_item_share:
                // Shares the page as plain text, with the page title as subject and the URL as
                // body, through a chooser titled 分享.
                Intent mIntent = new Intent(Intent.ACTION_SEND);
                mIntent.setType("text/plain");
                mIntent.putExtra(Intent.EXTRA_SUBJECT, browserView.getTitle());
                mIntent.putExtra(Intent.EXTRA_TEXT, browserView.getUrl());
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(mIntent, "分享"));
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public class BrowserChromeClient extends BrowserView.BaseChromeClient {

        public BrowserChromeClient(BrowserView browserView) {
            super(browserView);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress, which WebView reports from 0 to 100, goes straight into the bar.
            progressBar.setProgress(newProgress);
        }

        /**
         * Left empty, so the received page title is not applied here and the base implementation
         * is not called.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {

        }
    }

    public class BrowserViewClient extends BrowserView.BaseViewClient {

        public final BrowserActivity browserActivity = BrowserActivity.this;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar is shown at the start of each page load and hidden again in onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // 结束刷新，距上次打开不足 300 毫秒时延迟到满 300 毫秒
            refreshLayout.finishRefresh();
            // 隐藏状态布局
            StatusLayout layout = statusLayout;
            // Only when the status layout exists and is showing is its main layout made invisible,
            // taking away the loading overlay set up in initData.
            if (layout != null && layout.isShow() && layout.mMainLayout != null && layout.isShow()) {
                layout.mMainLayout.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Any URL not beginning with "http", which also excludes https from this branch, is
         * intercepted: the user is asked to confirm, and returning true keeps the WebView from
         * loading it; http and https URLs return false and load in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 当前要加载的页面的 Url 地址
            if (!url.startsWith("http")) { // 网页协议不一样
                // 不是 HTTP 或 HTTPS 协议，即是需要系统软件打开，例如拨号软件、邮件软件等等
                MessageDialog messageDialog = new MessageDialog(context);
                // The scheme shown is the text before the first colon, e.g. "tel" for "tel:123"; a
                // URL with no colon shows in full.
                messageDialog.messageTextView.setText("网页请求打开" + url.split(":")[0] + "协议对应应用，是否继续？");
                messageDialog.listener = new DialogListener() {
                    @Override
                    public void onConfirm(AppDialog dialog) {
                        // Failure to start, such as when no installed app handles the scheme, is
                        // caught and reported with a toast.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Intent.FLAG_ACTIVITY_NEW_TASK：在新的任务栈中启动目标Activity；
                            // Intent.FLAG_ACTIVITY_SINGLE_TOP：先检查目前的任务栈顶(top)，是否就是我们打开的这个Activity，如果是就重复使用此Activity，如果不是就新建一个Activity；
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShort("没有安装对应应用");
                        }
                    }
                };
                // The dialog is shown and the method returns at once; the external app opens only
                // later, from onConfirm.
                messageDialog.build().show();
                return true;
            }

            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Every load error, whatever its code or URL, hands a RetryLoadRunnable built from
            // this client to postDelayed with no delay; the error arguments are not used.
            postDelayed(new RetryLoadRunnable(this), 0);
        }
    }

}
