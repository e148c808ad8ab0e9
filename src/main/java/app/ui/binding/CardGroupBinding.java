/*
 * Binds a card-group screen: a LinearLayout root holding three CardView entries and a FrameLayout,
 * each kept in a public final field set once by the constructor. Callers take the cards straight
 * from the fields, and getRoot returns the root for the ViewBinding contract.
 */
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

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final CardView makeCodeCard;

    @NonNull
    public final CardView scanCard;

    @NonNull
    public final CardView pickPictureCard;

    /**
     * Because CardView extends FrameLayout, any of the three cards passed in this slot would also
     * compile. Its position therefore matters as much as the cards' positions do.
     */
    @NonNull
    public final FrameLayout frameLayout;

    /**
     * The three CardView arguments are matched by position. Swapping any two compiles and binds
     * makeCodeCard, scanCard or pickPictureCard to the wrong card.
     */
    public CardGroupBinding(
            @NonNull LinearLayout rootView,
            @NonNull CardView makeCodeCard,
            @NonNull CardView scanCard,
            @NonNull CardView pickPictureCard,
            @NonNull FrameLayout frameLayout,
            @NonNull LottieAnimationView animationView,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.makeCodeCard = makeCodeCard;
        this.scanCard = scanCard;
        this.pickPictureCard = pickPictureCard;
        this.frameLayout = frameLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
