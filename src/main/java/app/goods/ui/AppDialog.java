/*
 * An AppCompatDialog without a title bar; the feature is requested in the constructor because it
 * must come before any content is set.
 */
package app.goods.ui;

import android.content.Context;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

/**
 * 对话框基类：消息框、输入框由它显示，按钮监听回调里拿到的也是它（关闭用 dismiss）
 */
public class AppDialog extends AppCompatDialog {

    public AppDialog(Context context) {
        super(context);
        // 去掉Dialog默认的标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
