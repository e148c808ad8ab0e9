/*
 * The base for dialogs with cancel and confirm buttons. The constructor inflates the layout and
 * wires both buttons to onClick, and build creates the AppDialog once and then reuses it. onClick
 * dismisses the dialog when autoDismiss is set, then sends the confirm button to onConfirm and any
 * other click to onCancel. Every subclass layout must contain tv_ui_cancel and tv_ui_confirm.
 */
package ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.goods.ui.AppDialog;
import fun.priritix.saomadag.R;

/**
 * 带"取消""确定"按钮的对话框构建基类（消息框、输入框共用）
 */
public abstract class CommonDialog implements View.OnClickListener {

    public final Context context;
    public final View contentView;
    public final TextView cancelView;
    public final TextView confirmView;
    /** 点击按钮后是否自动关闭 */
    public boolean autoDismiss = true;
    public boolean cancelable = true;
    public AppDialog dialog;

    public CommonDialog(Context context, int layoutId) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        cancelView = contentView.findViewById(R.id.tv_ui_cancel);
        confirmView = contentView.findViewById(R.id.tv_ui_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public AppDialog build() {
        if (dialog == null) {
            dialog = new AppDialog(context);
            dialog.setContentView(contentView);
        }
        // cancelable is applied on every build, so a setCancelable call made after the first build
        // takes effect at the next build or show.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public AppDialog show() {
        AppDialog shown = build();
        shown.show();
        return shown;
    }

    @Override
    public void onClick(View view) {
        // onClick uses the dialog field, so build or show must have run before a button can be
        // clicked.
        if (autoDismiss) {
            dialog.dismiss();
        }
        if (view == confirmView) {
            onConfirm(dialog);
        } else {
            onCancel(dialog);
        }
    }

    public abstract void onConfirm(AppDialog dialog);

    public abstract void onCancel(AppDialog dialog);
}
