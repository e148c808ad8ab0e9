package app.main.listeners.fragment;

import android.content.Intent;
import android.view.View;

import fun.priritix.saomadog.ui.opensourcelicense.OpenSourceLicenseActivity;

/**
 * Open Source License Click Listener
 */
public final class LicenseClickListener implements View.OnClickListener {

    public final MeFragment fragment;

    public LicenseClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The fragment's getActivity() result is the Context for the Intent; the clicked view is
        // ignored.
        fragment.startActivity(new Intent(fragment.getActivity(), OpenSourceLicenseActivity.class));
    }
}
