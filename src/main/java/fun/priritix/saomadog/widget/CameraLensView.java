/*
 * Draws the scan frame over the preview: a translucent black mask around a centred square and a
 * white outline on the square, recomputed from the view's size on every draw.
 */
package fun.priritix.saomadog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框：居中的正方形，边长为较短边的 0.8（与识别区域一致），框外的预览变暗
 */
public class CameraLensView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraLensView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For a 1080×1920 view, side is 864, left is 108 and top is 528.
        int side = (int) (Math.min(width, height) * 0.8F);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        // 框外遮罩
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // The four rectangles (top band, bottom band, left and right strips) cover everything
        // outside the square without overlapping, so each pixel is darkened only once.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top + side, width, height, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, width, top + side, paint);
        // 取景框边线
        paint.setStyle(Paint.Style.STROKE);
        // 2 dp converted to pixels with the screen density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
