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

    /**
     * Kept as RegexEditText rather than a plain EditText, so callers can use its own methods
     * without a cast.
     */
    @NonNull
    public final RegexEditText regexInput;

    @NonNull
    public final ImageView iconOne;

    @NonNull
    public final ImageView iconTwo;

    @NonNull
    public final ImageView iconThree;

    @NonNull
    public final TextView textLabel;

    /**
     * The three icons are all ImageView, so only their position maps them to iconOne, iconTwo and
     * iconThree. A swap compiles and binds the wrong icon.
     */
    public QrcodeResultBinding(
            @NonNull LinearLayout rootView,
            @NonNull CardView cardView,
            @NonNull RegexEditText regexInput,
            @NonNull ImageView iconOne,
            @NonNull ImageView iconTwo,
            @NonNull ImageView iconThree,
            @NonNull TextView textLabel) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.regexInput = regexInput;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.textLabel = textLabel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
