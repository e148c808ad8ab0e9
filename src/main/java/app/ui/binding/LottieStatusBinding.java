package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Holds a static ImageView and a LottieAnimationView side by side, plus three text views.
 */
public final class LottieStatusBinding
        implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView subtitleText;

    /**
     * The three text views share a type, and detailText comes before subtitleText. Passing them as
     * title, subtitle, detail would swap the last two without a compile error.
     */
    public LottieStatusBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView iconImage,
            @NonNull LottieAnimationView animationView,
            @NonNull TextView titleText,
            @NonNull TextView detailText,
            @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.animationView = animationView;
        this.titleText = titleText;
        this.detailText = detailText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
