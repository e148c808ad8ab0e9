/*
 * Two ways to reach the user: show puts up a message for a download model, with an optional
 * picture and a level, and createDialog builds a dialog from a config.
 */
package app.download.config;

import com.ui.prompt.core.api.dialog.DialogConfig;

import sdk.download.lib.api.core.model.DownloadModel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Shows the ad download layer's prompts (app.ui.prompt.MessagePresenter by default).
 */
public interface Notifier {
    void show(int toastType, Context context, DownloadModel model, String msg, Drawable pic, int level);

    Dialog createDialog(DialogConfig config);
}
