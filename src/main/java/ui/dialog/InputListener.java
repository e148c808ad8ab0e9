/*
 * Listens to an input dialog's buttons; confirm carries the entered text, while cancel defaults to
 * InputHelper's no-op.
 */
package ui.dialog;

import app.goods.ui.AppDialog;

/**
 * 输入对话框按钮监听
 */
public interface InputListener {

    /** 点击确定，带上输入的内容 */
    void onConfirm(AppDialog dialog, String content);

    /** 点击取消 */
    default void onCancel(AppDialog dialog) {
        InputHelper.onCancel(this, dialog);
    }
}
