/*
 * Holds the views of a QR code result screen under a LinearLayout root: a card, a RegexEditText
 * result field, three icons and genTipsText. Each view is set once in the constructor and read
 * through public final fields, and getRoot serves the ViewBinding contract.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.hjq.widget.view.RegexEditText;

public final class QrcodeResultBinding
        implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final RegexEditText resultInput;

    @NonNull
    public final ImageView moreQrcodeIcon;

    @NonNull
    public final ImageView moreResultIcon;

    @NonNull
    public final ImageView qrcodeImage;

    @NonNull
    public final TextView genTipsText;

    /**
     * The three icons are all ImageView, so only their position maps them to moreQrcodeIcon,
     * moreResultIcon and qrcodeImage. A swap compiles and binds the wrong icon.
     */
    public QrcodeResultBinding(
            @NonNull LinearLayout rootView,
            @NonNull CardView cardView,
            @NonNull RegexEditText resultInput,
            @NonNull ImageView moreQrcodeIcon,
            @NonNull ImageView moreResultIcon,
            @NonNull ImageView qrcodeImage,
            @NonNull TextView genTipsText) {
        this.rootView = rootView;
        // CardView extends FrameLayout, not LinearLayout, so the root and card slots cannot be
        // confused at compile time.
        this.cardView = cardView;
        this.resultInput = resultInput;
        this.moreQrcodeIcon = moreQrcodeIcon;
        this.moreResultIcon = moreResultIcon;
        this.qrcodeImage = qrcodeImage;
        this.genTipsText = genTipsText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the LinearLayout root, not the card, so adding this binding's root to a parent
        // adds the whole screen.
        return rootView;
    }
}
