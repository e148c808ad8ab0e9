/*
 * Listens to a message dialog's buttons; implementers must handle confirm, while cancel falls back
 * to DialogHelper's no-op.
 */
package ui.dialog;

import app.goods.ui.AppDialog;

/**
 * 消息对话框按钮监听
 */
public interface DialogListener {

    /** 点击确定 */
    void onConfirm(AppDialog dialog);

    /** 点击取消 */
    default void onCancel(AppDialog dialog) {
        DialogHelper.onCancel(this, dialog);
    }
}
