/*
 * Forwards a click on a dialog's positive button to the config's listener, when that listener is
 * not null.
 */
package app.ui.prompt;

import com.ui.prompt.core.api.dialog.DialogConfig;

import android.content.DialogInterface;

/**
 * Handles positive button click of an alert dialog
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final DialogConfig config;

    public PositiveClickListener(DialogConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Fetched at click time rather than kept from construction, and only the dialog is passed
        // on, not the button code.
        DialogConfig.DialogListener listener = config.listener;
        if (listener != null) {
            listener.onPositive(dialog);
        }
    }
}
