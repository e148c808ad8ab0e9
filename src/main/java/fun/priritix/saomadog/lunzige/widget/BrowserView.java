/*
 * A WebView with JavaScript, DOM storage and wide-viewport layout turned on, which follows a
 * lifecycle owner's resume, pause and destroy events and sends page alerts and file choosers to
 * the hosting BaseActivity. Lifecycle handling only starts once setLifecycleOwner is called. After
 * ON_DESTROY the view is destroyed and must not be used again. BaseChromeClient finds its activity
 * through getActivity on the BrowserView it was given.
 */
package fun.priritix.saomadog.lunzige.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ui.dialog.ConfirmDialog;
import app.widget.FileChooserCallback;
import app.widget.JsConfirmHandler;

import fun.priritix.saomadog.base.BaseActivity;

/**
 * 浏览器组件，跟随宿主的生命周期暂停、恢复和销毁
 */
public class BrowserView extends WebView implements LifecycleEventObserver {

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // 允许 JS 和本地存储
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Without this call, lifecycle events never reach onStateChanged, so the view is never paused
     * or destroyed with its host.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                onResume();
                // resumeTimers and pauseTimers act on JavaScript timers for all WebViews in the
                // process, not only this one.
                resumeTimers();
                break;
            case ON_PAUSE:
                onPause();
                pauseTimers();
                break;
            case ON_DESTROY:
                // Loading is stopped first and destroy comes last; after this the view cannot be
                // used.
                stopLoading();
                destroy();
                break;
            default:
                break;
        }
    }

    public void setBrowserViewClient(BaseViewClient client) {
        setWebViewClient(client);
    }

    public void setBrowserChromeClient(BaseChromeClient client) {
        setWebChromeClient(client);
    }

    /**
     * 宿主 Activity，不在 BaseActivity 中时为 null
     */
    public BaseActivity getActivity() {
        Context context = getContext();
        // Walks down the ContextWrapper chain because the view's context may wrap the activity,
        // for example in a theme wrapper. The loop stops at the first context that is not a
        // wrapper and returns null there.
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class BaseViewClient extends WebViewClient {
    }

    public static class BaseChromeClient extends WebChromeClient {

        public final BrowserView browserView;

        public BaseChromeClient(BrowserView browserView) {
            this.browserView = browserView;
        }

        /**
         * 网页弹出提示框，点击确定后网页继续
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            BaseActivity activity = browserView.getActivity();
            // Returning true tells WebView that the alert is handled here, so it shows no default
            // dialog; the page stays blocked until JsConfirmHandler completes result.
            new ConfirmDialog(activity, message, new JsConfirmHandler(result)).show();
            return true;
        }

        /**
         * 网页选择文件，选择结果（或取消）交回网页
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
            BaseActivity activity = browserView.getActivity();
            Intent intent = params.createIntent();
            // The chooser allows several files only when the page asked for MODE_OPEN_MULTIPLE.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
            activity.startActivityForResult(Intent.createChooser(intent, params.getTitle()), new FileChooserCallback(callback));
            // Returning true means, by the WebChromeClient contract, that callback must later be
            // invoked once; FileChooserCallback is left to do that with the picked URIs or a
            // cancel.
            return true;
        }
    }
}
