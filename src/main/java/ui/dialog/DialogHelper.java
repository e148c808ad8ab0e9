/*
 * Holds the default cancel action of DialogListener, which does nothing.
 */
package ui.dialog;

import app.goods.ui.AppDialog;

/**
 * DialogListener 取消回调的默认处理
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** 默认取消时不做处理 */
    public static void onCancel(DialogListener listener, AppDialog dialog) {
    }
}
