/*
 * Groups the views of a browser page behind the ViewBinding interface. The constructor receives a
 * status layout, progress bar, refresh layout and browser view along with the LinearLayout root,
 * and getRoot hands back that root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.hjq.widget.layout.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import fun.priritix.saomadog.lunzige.widget.BrowserView;

/**
 * 浏览器页面绑定类
 */
public final class BrowserPageBinding
        implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    public BrowserPageBinding(
            @NonNull LinearLayout rootView,
            @NonNull StatusLayout statusLayout,
            @NonNull ProgressBar progressBar,
            @NonNull SmartRefreshLayout refreshLayout,
            @NonNull BrowserView browserView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same LinearLayout on every call; no view is created here.
        return rootView;
    }
}
