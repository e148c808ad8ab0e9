/*
 * An input dialog on the dialog_input layout. Confirm hands the listener the edited text, cancel
 * is forwarded unchanged, and both do nothing while listener is null.
 */
package ui.dialog;

import android.content.Context;

import com.hjq.widget.view.RegexEditText;

import app.goods.ui.AppDialog;
import fun.priritix.saomadag.R;

/**
 * 输入对话框
 */
public class InputDialog extends CommonDialog {

    public final RegexEditText inputView;
    public InputListener listener;

    public InputDialog(Context context) {
        super(context, R.layout.dialog_input);
        inputView = contentView.findViewById(R.id.tv_input_message);
    }

    public void setInputText(String text) {
        inputView.setText(text);
        // 光标放到末尾
        inputView.setSelection(text.length());
    }

    @Override
    public void onConfirm(AppDialog dialog) {
        if (listener != null) {
            listener.onConfirm(dialog, inputView.getText().toString());
        }
    }

    @Override
    public void onCancel(AppDialog dialog) {
        if (listener != null) {
            listener.onCancel(dialog);
        }
    }

    /**
     * Builder adds nothing, so a Builder is the dialog itself and can be shown directly.
     */
    public static class Builder extends InputDialog {

        public Builder(Context context) {
            super(context);
        }
    }
}
