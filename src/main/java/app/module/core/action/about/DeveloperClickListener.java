/*
 * Holds the About activity only as the context that starts the in-app browser when the view is
 * clicked.
 */
package app.module.core.action.about;

import android.view.View;

import fun.priritix.saomadog.ui.about.AboutActivity;
import fun.priritix.saomadog.ui.activity.BrowserActivity;

/**
 * Opens the developer's page in BrowserActivity, titled 开发者.
 */
public final class DeveloperClickListener implements View.OnClickListener {
    public final AboutActivity activity;

    public DeveloperClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The title and address are fixed, and nothing from the clicked view is read.
        BrowserActivity.start(activity, "开发者", "http://app-host.example/");
    }
}
