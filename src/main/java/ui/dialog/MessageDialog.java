/*
 * A message dialog on the dialog_message layout that forwards confirm and cancel to its
 * DialogListener and does nothing while none is set.
 */
package ui.dialog;

import android.content.Context;
import android.widget.TextView;

import app.goods.ui.AppDialog;
import fun.priritix.saomadag.R;

/**
 * 消息对话框
 */
public class MessageDialog extends CommonDialog {

    public final TextView messageTextView;
    public DialogListener listener;

    public MessageDialog(Context context) {
        super(context, R.layout.dialog_message);
        // messageTextView is public so that callers can set the message, and nothing in this class
        // writes to it.
        messageTextView = contentView.findViewById(R.id.tv_message_message);
    }

    @Override
    public void onConfirm(AppDialog dialog) {
        if (listener != null) {
            listener.onConfirm(dialog);
        }
    }

    @Override
    public void onCancel(AppDialog dialog) {
        if (listener != null) {
            listener.onCancel(dialog);
        }
    }

    /**
     * Builder adds nothing; it is the dialog itself under another name.
     */
    public static class Builder extends MessageDialog {

        public Builder(Context context) {
            super(context);
        }
    }
}
