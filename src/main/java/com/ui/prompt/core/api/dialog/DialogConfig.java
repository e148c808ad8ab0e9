/*
 * Holds the public, directly set settings of a two-button dialog, plus the listener that receives
 * whichever of its positive, negative or cancel outcomes happens.
 */
package com.ui.prompt.core.api.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * A two-button dialog for Notifier.createDialog and the listener of its three outcomes.
 */
public class DialogConfig {
    public Context context;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public boolean cancelable;
    public Drawable icon;
    public DialogListener listener;

    public interface DialogListener {
        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }
}
