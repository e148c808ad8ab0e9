package app.browser;

import app.ui.res.Drawables;
import app.ui.res.Strings;

import support.content.SystemServices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fun.priritix.saomadog.ui.activity.BrowserActivity;

import java.util.Objects;

/**
 * Shows the error state with a reload action. The network icon and text appear when no network is
 * connected, the request-error ones otherwise.
 */
public final class RetryLoadRunnable implements Runnable {
    public final BrowserActivity.BrowserViewClient outer;

    public RetryLoadRunnable(BrowserActivity.BrowserViewClient outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        BrowserActivity.BrowserViewClient browserViewClient = outer;
        BrowserActivity activity = browserViewClient.browserActivity;
        ReloadClickListener reloadClickListener = new ReloadClickListener(browserViewClient);
        // Fails at once if the client has no activity, before statusLayout is touched.
        Objects.requireNonNull(activity);
        Context context = activity.statusLayout.getContext();
        Object serviceLock = SystemServices.lock;
        ConnectivityManager systemService = context.getSystemService(ConnectivityManager.class);
        // Without a ConnectivityManager the network check is skipped and the request error is
        // shown.
        if (systemService != null) {
            NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                activity.setClickListener(Drawables.status_nerwork_ic, Strings.status_layout_error_network, reloadClickListener);
                return;
            }
        }
        activity.setClickListener(Drawables.status_error_ic, Strings.status_layout_error_request, reloadClickListener);
    }
}
