/*
 * Forwards a click on a dialog's negative button to the config's listener, if one is set.
 */
package app.ui.prompt;

import com.ui.prompt.core.api.dialog.DialogConfig;

import android.content.DialogInterface;

/**
 * Handles negative button click of an alert dialog
 */
public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public final DialogConfig config;

    public NegativeClickListener(DialogConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener is looked up on each click, so one assigned after construction is still
        // used. The which code is not passed on.
        DialogConfig.DialogListener listener = config.listener;
        if (listener != null) {
            listener.onNegative(dialog);
        }
    }
}
