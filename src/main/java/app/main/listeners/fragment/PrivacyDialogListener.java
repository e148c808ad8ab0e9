/*
 * Opens the privacy dialog from the Me page when clicked, building it from the fragment's context
 * and calling show(false).
 */
package app.main.listeners.fragment;

import app.main.util.PrivacyDialog;

import android.view.View;

/**
 * Privacy Policy Click Listener
 */
public final class PrivacyDialogListener implements View.OnClickListener {

    public final MeFragment fragment;

    public PrivacyDialogListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        new PrivacyDialog(fragment.context).show(false);
    }
}
