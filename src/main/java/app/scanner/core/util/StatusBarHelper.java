/*
 * Switches the status bar's light mode for the context the helper was built with.
 */
package app.scanner.core.util;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.BarUtils;

/**
 * 状态栏工具
 */
public final class StatusBarHelper {

    public final Context context;

    public StatusBarHelper(Context context) {
        this.context = context;
    }

    /**
     * 状态栏浅色模式：图标和文字变为深色
     */
    public void setLightMode(boolean lightMode) {
        // The cast throws ClassCastException unless the context is an Activity.
        BarUtils.setStatusBarLightMode((Activity) context, lightMode);
    }
}
