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
    public final ImageView barCodeImage;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final TextView barCodeText;

    @NonNull
    public final TextView lookGoodsText;

    @NonNull
    public final TextView copyBarCodeText;

    /**
     * The three text views share a type, and lookGoodsText comes before copyBarCodeText. Passing
     * them in layout order (barCode, copyBarCode, lookGoods) would swap the last two without a
     * compile error.
     */
    public LottieStatusBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView barCodeImage,
            @NonNull LottieAnimationView animationView,
            @NonNull TextView barCodeText,
            @NonNull TextView lookGoodsText,
            @NonNull TextView copyBarCodeText) {
        this.rootView = rootView;
        this.barCodeImage = barCodeImage;
        this.animationView = animationView;
        this.barCodeText = barCodeText;
        this.lookGoodsText = lookGoodsText;
        this.copyBarCodeText = copyBarCodeText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
