/*
 * An ImageView that clips its drawing to a rounded rectangle with 6 dp corners, rebuilding the
 * clip path from the current size on every draw.
 */
package fun.priritix.saomadog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class YLCircleImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * Converted from dp to pixels once, when the view is constructed.
     */
    private final float radius = ConvertUtils.dp2px(6);

    public YLCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 按圆角裁剪后再绘制图片
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // The clip is applied before super.onDraw, so only the image content is rounded. The
        // background is drawn before onDraw and is not clipped.
        super.onDraw(canvas);
    }
}
