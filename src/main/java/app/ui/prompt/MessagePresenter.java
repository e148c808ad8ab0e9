/*
 * Implements the notifier with stock platform widgets. Every toast request becomes a short text
 * toast. Dialog requests build an AlertDialog from the config, whose button clicks and cancel are
 * handed to the config's listener by three small listener classes.
 */
package app.ui.prompt;

import app.download.config.Notifier;
import com.ui.prompt.core.api.dialog.DialogConfig;
import sdk.download.lib.api.core.model.DownloadModel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

public class MessagePresenter implements Notifier {

    @Override
    public void show(int toastType, Context context, DownloadModel model, String msg, Drawable pic, int level) {
        // toastType, model, pic and level are ignored; only msg is shown.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public Dialog createDialog(final DialogConfig config) {
        AlertDialog.Builder builder = new AlertDialog.Builder(config.context);
        AlertDialog dialog = builder
                .setTitle(config.title)
                .setMessage(config.message)
                .setPositiveButton(config.positiveText, new PositiveClickListener(config))
                .setNegativeButton(config.negativeText, new NegativeClickListener(config))
                .show();

        // Applied after show(), to an already visible dialog. The cancelable flag controls only
        // touches outside the dialog, not the back key.
        dialog.setCanceledOnTouchOutside(config.cancelable);
        dialog.setOnCancelListener(new CancelListener(config));
        if (config.icon != null) {
            dialog.setIcon(config.icon);
        }
        return dialog;
    }
}
