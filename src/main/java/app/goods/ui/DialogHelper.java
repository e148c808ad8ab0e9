/*
 * Holds only DialogHolder, and the private constructor keeps the outer class from being
 * instantiated.
 */
package app.goods.ui;

import android.app.Dialog;

/**
 * 对话框辅助
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** 持有一个待关闭的对话框 */
    public static final class DialogHolder {
        public Dialog dialog;
    }
}
