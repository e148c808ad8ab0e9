package ui.dialog;

import app.goods.ui.GoodsDialog;

/**
 * 消息对话框按钮监听
 */
public interface DialogListener {

    /** 点击确定 */
    void onConfirm(GoodsDialog dialog);

    /** 点击取消 */
    default void onCancel(GoodsDialog dialog) {
        DialogHelper.bindListener(this, dialog);
    }
}
