/*
 * Holds a two-frame layout: a LinearLayout root with two FrameLayout containers and an inner
 * LinearLayout, all set once and read as public final fields.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * 双层框架绑定类
 */
public final class DualFrameBinding
        implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final LinearLayout innerLayout;

    /**
     * innerLayout sits between frameOne and frameTwo in the argument list. The two FrameLayouts
     * share a type, so swapping them compiles and binds each field to the other frame.
     */
    public DualFrameBinding(
            @NonNull LinearLayout rootView,
            @NonNull FrameLayout frameOne,
            @NonNull LinearLayout innerLayout,
            @NonNull FrameLayout frameTwo,
            @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.frameOne = frameOne;
        this.innerLayout = innerLayout;
        this.frameTwo = frameTwo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
