package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Holds the views of the about page so callers need no repeated lookups. Every field is final and
 * is set once in the constructor.
 */
public final class AboutBinding
        implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout wechatLayout;

    @NonNull
    public final AppCompatTextView copyrightView;

    @NonNull
    public final AppCompatTextView developerView;

    @NonNull
    public final TextView versionView;

    /**
     * The copyright and developer views share a type, so swapping those two arguments still
     * compiles but binds each text to the other view.
     */
    public AboutBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout wechatLayout,
            @NonNull AppCompatTextView copyrightView,
            @NonNull AppCompatTextView developerView,
            @NonNull TextView versionView) {
        this.rootView = rootView;
        this.wechatLayout = wechatLayout;
        this.copyrightView = copyrightView;
        this.developerView = developerView;
        this.versionView = versionView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
