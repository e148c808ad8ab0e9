/*
 * Lets an implementer show a hint in its StatusLayout from an icon, a string resource and a click
 * listener.
 */
package app.ui.action;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.hjq.widget.layout.StatusLayout;

/**
 * 状态布局意图
 */
public interface StatusAction {

    /**
     * 获取状态布局
     */
    StatusLayout getStatusLayout();

    /**
     * 显示自定义提示，点击提示时回调监听
     */
    default void showLayout(@DrawableRes int drawableId, @StringRes int stringId, View.OnClickListener listener) {
        StatusLayout layout = getStatusLayout();
        layout.show();
        layout.setIcon(drawableId);
        // The string id is resolved through the layout's own context, so the caller passes no
        // Context.
        layout.setHint(layout.getContext().getString(stringId));
        layout.setOnClickListener(listener);
    }
}
