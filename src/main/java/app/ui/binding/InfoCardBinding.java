package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class InfoCardBinding
        implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView authorText;

    @NonNull
    public final TextView describeText;

    @NonNull
    public final ImageView goImage;

    @NonNull
    public final TextView licenseText;

    @NonNull
    public final TextView nameText;

    /**
     * Four TextView arguments surround one ImageView, in the order author, describe, go, license,
     * name. Swapping any two text views compiles and shows text in the wrong place.
     */
    public InfoCardBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView authorText,
            @NonNull TextView describeText,
            @NonNull ImageView goImage,
            @NonNull TextView licenseText,
            @NonNull TextView nameText) {
        this.rootView = rootView;
        this.authorText = authorText;
        this.describeText = describeText;
        this.goImage = goImage;
        this.licenseText = licenseText;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
