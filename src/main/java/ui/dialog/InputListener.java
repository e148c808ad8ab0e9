package ui.dialog;

import app.goods.ui.GoodsDialog;

/**
 * 输入对话框按钮监听
 */
public interface InputListener {

    /** 点击确定，带上输入的内容 */
    void onConfirm(GoodsDialog dialog, String content);

    /** 点击取消 */
    default void onCancel(GoodsDialog dialog) {
        InputHelper.bindInput(this, dialog);
    }
}
