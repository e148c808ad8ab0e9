/*
 * Base for borderless dialogs whose content comes from a view binding: the constructor removes the
 * title bar and makes the window background transparent, then onCreate builds the binding,
 * installs its root as the content view, and calls initView before initData.
 */
package app.main.base;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.Objects;

public abstract class BaseDialog<T extends androidx.viewbinding.ViewBinding> extends AlertDialog {

    public Context context;

    public T binding;

    public View contentView;

    public BaseDialog(Context context) {
        super(context, 0);
        this.context = context;
        // 去掉Dialog默认的标题栏
        Objects.requireNonNull(getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract T createBinding();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses create the binding here, so binding and contentView stay null until the
        // dialog is first created.
        binding = createBinding();
        contentView = binding.getRoot();
        this.setContentView(contentView);
        initView();
        initData();

    }

    public abstract void initView();

    public abstract void initData();

}
