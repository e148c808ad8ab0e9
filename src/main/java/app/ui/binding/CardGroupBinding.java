package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 卡片组绑定类
 */
public final class CardGroupBinding
        implements ViewBinding {

    /**
     * getRoot always returns this same LinearLayout instance.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final CardView cardOne;

    @NonNull
    public final CardView cardTwo;

    @NonNull
    public final CardView cardThree;

    @NonNull
    public final FrameLayout frameLayout;

    /**
     * The three CardView arguments are matched by position. Swapping any two compiles and binds
     * cardOne, cardTwo or cardThree to the wrong card.
     */
    public CardGroupBinding(
            @NonNull LinearLayout rootView,
            @NonNull CardView cardOne,
            @NonNull CardView cardTwo,
            @NonNull CardView cardThree,
            @NonNull FrameLayout frameLayout,
            @NonNull LottieAnimationView animationView,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.cardOne = cardOne;
        this.cardTwo = cardTwo;
        this.cardThree = cardThree;
        this.frameLayout = frameLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
