/*
 * Forwards a dialog's cancel event to the listener held in its config, and does nothing when that
 * listener is null.
 */
package app.ui.prompt;

import com.ui.prompt.core.api.dialog.DialogConfig;

import android.content.DialogInterface;

/**
 * Handles cancel event of an alert dialog
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final DialogConfig config;

    public CancelListener(DialogConfig config) {
        this.config = config;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Read when the cancel happens, not when the listener is built, so a listener set on the
        // config later still gets the call.
        DialogConfig.DialogListener listener = config.listener;
        if (listener != null) {
            listener.onCancel(dialogInterface);
        }
    }
}
