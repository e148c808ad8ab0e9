package ui.dialog;

import app.goods.ui.GoodsDialog;

/**
 * DialogListener 取消回调的默认处理
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** 默认取消时不做处理 */
    public static void bindListener(DialogListener listener, GoodsDialog dialog) {
    }
}
