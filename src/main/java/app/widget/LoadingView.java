/*
 * Load-more footer for a smart refresh layout that draws either three bouncing colored dots or a
 * centered no-more-data message straight onto the canvas. The layout calls onStartAnimator to
 * record a start time and begin animating, setNoMoreData to switch to the text, and onFinish to
 * stop. dispatchDraw reads these flags and the start time on every frame and requests another
 * frame while animating. setPrimaryColors replaces the dot colors and the paint color used once
 * loading ends.
 */
package app.widget;

import androidx.core.graphics.ColorUtils;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smart.refresh.layout.util.SmartUtil;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;

import fun.priritix.saomadag.R;

/**
 * 加载更多的底部视图：三个圆点依次跳动，没有更多数据时显示提示文字
 */
public final class LoadingView extends SimpleComponent implements RefreshFooter {

    public final Paint paint;
    /**
     * Measured once at the 14sp text size, which must be set on the paint before measuring so the
     * centering in dispatchDraw matches the drawn text.
     */
    public final float textWidth;
    public final float dotSpacing;
    /**
     * animating drives the redraw loop; noMoreData makes dispatchDraw draw text instead of dots.
     */
    public boolean animating, noMoreData;
    public final TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    public boolean primaryColorLocked;
    public boolean secondaryColorLocked;

    /**
     * Paint color applied when loading finishes, and when colors change while idle.
     */
    public int accentColor = 0xFFEEEEEE;
    /**
     * Dot i uses colors[i % length], so a one-entry array paints all three dots alike.
     */
    public int[] colors = {0xFF30B399, 0xFFFF4600, 0xFF142DCC};
    /**
     * Zero until animation starts; each dot's phase is measured from this time.
     */
    public long startTime = 0;

    public LoadingView(Context context) {
        super(context, null, 0);
        setMinimumHeight(SmartUtil.dp2px(60));
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        mSpinnerStyle = SpinnerStyle.Translate;
        dotSpacing = SmartUtil.dp2px(2);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textWidth = paint.measureText(getContext().getString(R.string.common_no_more_data));
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int headerHeight, int extendHeight) {
        // A repeated start keeps the original start time, so the dots don't jump.
        if (animating) return;
        invalidate();
        animating = true;
        startTime = System.currentTimeMillis();
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return true;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Clearing animating ends the redraw loop; returning 0 asks the layout for no extra delay.
        animating = false;
        startTime = 0;
        paint.setColor(accentColor);
        return 0;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        if (noMoreData) {
            // Set on each draw because the dot loop and setPrimaryColors change the shared paint's
            // color.
            paint.setColor(0xFF898989);
            canvas.drawText(getContext().getString(R.string.common_no_more_data), (width - textWidth) / 2, (height - paint.getTextSize()) / 2, paint);
        } else {
            final float easing = 0.7f;
            // Sized from the smaller side, e.g. with height 60 and dotSpacing 2: (60 - 4) / 7 = 8,
            // radius 8/3 ≈ 2.67, gap 16.
            final float dotSize = (Math.min(width, height) - dotSpacing * 2) / 7;
            final float gap = dotSize * 2;
            // Puts the middle dot (i = 1) at the center: startX + dotSpacing + gap = width / 2.
            final float startX = width / 2f - (dotSpacing + gap);
            final float y = height / 2f;
            final long now = System.currentTimeMillis();
            // 每个圆点依次延迟 120ms 起跳，750ms 为一个周期
            for (int i = 0, offset; i < 3; i++) {
                // Dot i starts (i+1)*120 ms after startTime; at 500 ms, dot 0 has time 380 and dot
                // 2 has time 140, and a negative time holds phase 0.
                long time = now - startTime - (offset = ((i + 1) * 120));
                // Phase within a 750 ms cycle, e.g. 380 gives 0.507.
                float value = time > 0 ? (time % 750) / 750f : 0;
                float fraction = interpolator.getInterpolation(value);
                // Save and restore keep each dot's translate from adding onto the next.
                canvas.save();
                float x = dotSpacing * i + (gap * i + startX);
                // Before the eased midpoint the dot sits 10*(1 - 1.4f) above center (f = 0 gives
                // -10); after it, 10*(1.4f - 0.4) below (f = 1 gives +10).
                canvas.translate(x, y + (fraction < 0.5f ? -(10 * (1 - 2 * fraction * easing)) : (10 * (2 * fraction * easing - 0.4f))));
                paint.setColor(colors[i % colors.length]);
                canvas.drawCircle(0, 0, dotSize / 3, paint);
                canvas.restore();
            }
        }
        // Keeps redrawing every frame while animating; only onFinish clears the flag and
        // stops it.
        if (animating) postInvalidate();
    }

    @Override
    public void setPrimaryColors(int... primaryColors) {
        if (!primaryColorLocked) {
            // Two or more colors make the first one the only dot color; a single color leaves the
            // dots unchanged.
            if (primaryColors.length > 1) {
                colors = new int[]{primaryColors[0]};
                primaryColorLocked = true;
                if (animating) paint.setColor(colors[0]);
                primaryColorLocked = false;
            }
        }
        if (!secondaryColorLocked) {
            if (primaryColors.length > 1) {
                // The second color becomes the accent; with one color, white at alpha 0x99 is
                // composited over it, e.g. over opaque black giving 0xFF999999.
                accentColor = primaryColors[1];
                secondaryColorLocked = true;
                // Recolored only when idle, since while animating each dot sets its own color.
                if (!animating) paint.setColor(accentColor);
            } else if (primaryColors.length > 0) {
                accentColor = ColorUtils.compositeColors(0x99FFFFFF, primaryColors[0]);
                secondaryColorLocked = true;
                if (!animating) paint.setColor(accentColor);
            }
            secondaryColorLocked = false;
        }
    }
}
