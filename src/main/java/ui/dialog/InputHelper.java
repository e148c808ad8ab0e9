/*
 * Holds the default cancel action of InputListener, which does nothing.
 */
package ui.dialog;

import app.goods.ui.AppDialog;

/**
 * InputListener 取消回调的默认处理
 */
public final class InputHelper {

    private InputHelper() {
    }

    /** 默认取消时不做处理 */
    public static void onCancel(InputListener listener, AppDialog dialog) {
    }
}
