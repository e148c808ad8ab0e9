/*
 * Click handler for an error layout's retry action; it reloads the browser view reached through
 * the client's activity, which reruns the last page load.
 */
package app.browser;

import android.view.View;

import fun.priritix.saomadog.ui.activity.BrowserActivity;

public final class ReloadClickListener implements View.OnClickListener {
    public final BrowserActivity.BrowserViewClient outer;

    public ReloadClickListener(BrowserActivity.BrowserViewClient outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View view) {
        outer.browserActivity.browserView.reload();
    }
}
