/*
 * Runnable that covers the browser page with an error layout whose retry action reloads the page,
 * choosing a network-error or a request-error look from the device's current connectivity.
 */
package app.browser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.ui.activity.BrowserActivity;

import java.util.Objects;

public final class RetryLoadRunnable implements Runnable {
    public final BrowserActivity.BrowserViewClient outer;

    public RetryLoadRunnable(BrowserActivity.BrowserViewClient outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        BrowserActivity.BrowserViewClient browserViewClient = outer;
        BrowserActivity activity = browserViewClient.browserActivity;
        // One listener serves both branches, and clicking it reloads the browser view.
        ReloadClickListener reloadClickListener = new ReloadClickListener(browserViewClient);
        Objects.requireNonNull(activity);
        Context context = activity.statusLayout.getContext();
        // If the connectivity service is unavailable, the state can't be checked and the
        // request-error layout is shown.
        ConnectivityManager systemService = ContextCompat.getSystemService(context, ConnectivityManager.class);
        if (systemService != null) {
            NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
            // A null active network, or one that isn't connected, counts as offline; the return
            // keeps the request-error layout from replacing the network one.
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                activity.showLayout(R.drawable.status_nerwork_ic, R.string.status_layout_error_network, reloadClickListener);
                return;
            }
        }
        activity.showLayout(R.drawable.status_error_ic, R.string.status_layout_error_request, reloadClickListener);
    }
}
