// Stand-in for the hjq widget library's StatusLayout, which no registry serves: a FrameLayout around
// the page content that, once shown, lays a status layer (Lottie animation or icon, and a hint) over
// it; a tap on the layer goes to the listener set with setOnClickListener.
package com.hjq.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class StatusLayout extends FrameLayout {
    /** The status layer, made on the first show() */
    public LinearLayout mMainLayout;
    public LottieAnimationView mLottieView;
    public TextView mTextView;
    public OnClickListener mListener;

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        if (mMainLayout == null) {
            mMainLayout = new LinearLayout(getContext());
            mMainLayout.setOrientation(LinearLayout.VERTICAL);
            mMainLayout.setGravity(Gravity.CENTER);
            mMainLayout.setBackgroundColor(Color.WHITE);
            mMainLayout.setClickable(true);
            int size = (int) (160 * getResources().getDisplayMetrics().density);
            mLottieView = new LottieAnimationView(getContext());
            mLottieView.setRepeatCount(-1);
            mMainLayout.addView(mLottieView, new LinearLayout.LayoutParams(size, size));
            mTextView = new TextView(getContext());
            mTextView.setGravity(Gravity.CENTER);
            mMainLayout.addView(mTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(mMainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mMainLayout.setOnClickListener(mListener);
        }
        if (!isShow()) {
            mMainLayout.setVisibility(VISIBLE);
        }
    }

    public boolean isShow() {
        return mMainLayout != null && mMainLayout.getVisibility() == VISIBLE;
    }

    public void setIcon(int id) {
        if (mLottieView.isAnimating()) {
            mLottieView.cancelAnimation();
        }
        mLottieView.setImageResource(id);
    }

    public void setAnimResource(int id) {
        mLottieView.setAnimation(id);
        if (!mLottieView.isAnimating()) {
            mLottieView.playAnimation();
        }
    }

    public void setHint(CharSequence text) {
        mTextView.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
        if (mMainLayout != null) {
            mMainLayout.setOnClickListener(listener);
        }
    }
}
