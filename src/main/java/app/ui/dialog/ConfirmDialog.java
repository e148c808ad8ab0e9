/*
 * Shows a message in a dialog whose single OK button calls the listener with this dialog;
 * setCancelable(false) keeps back presses and outside touches from closing it.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 确认对话框：显示一段消息，只能点击确定关闭
 */
public class ConfirmDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public OnConfirmListener listener;

    public ConfirmDialog(Context context, CharSequence message, OnConfirmListener listener) {
        super(context);
        this.listener = listener;
        setMessage(message);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null listener throws NullPointerException here when OK is clicked.
        listener.onConfirm(this);
    }

    public interface OnConfirmListener {
        void onConfirm(ConfirmDialog dialog);
    }
}
