// Stand-in for the colour picker library's ColorPickerView (QuadFlask colorpicker, which no
// registry serves): a "flower" of colour dots in `density` rings, white at the centre, full
// colours half-way out, black at the rim, one hue per dot around each ring. A tap selects the
// nearest dot and tells the OnColorSelectedListeners in `listeners`.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws and selects dots only: unlike the library, it has no lightness or alpha setting, no circle
 * wheel, and no way to choose WHEEL_TYPE, whose single value here is FLOWER.
 */
public class ColorPickerView extends View {

    /** Wheel type. */
    public enum WHEEL_TYPE {
        FLOWER
    }

    /** OnColorSelected listeners. */
    public final List<OnColorSelectedListener> listeners = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Dots of the last layout: x, y, radius, colour. */
    private final List<float[]> dots = new ArrayList<>();
    private int density = 10;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = density;
        layoutDots();
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (300 * getResources().getDisplayMetrics().density);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutDots();
    }

    private void layoutDots() {
        dots.clear();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (maxRadius <= 0) return;
        float step = maxRadius / (density - 0.5f);
        float dotRadius = step * 0.45f;
        float[] hsv = new float[3];
        for (int ring = 0; ring < density; ring++) {
            float t = ring / (float) (density - 1);
            // Saturation rises and value falls ring by ring, so the rim turns black; the library's
            // flower wheel instead takes value from its lightness setting and is fully saturated
            // at the rim.
            hsv[1] = Math.min(1f, 2f * t);
            hsv[2] = Math.min(1f, 2f - 2f * t);
            int count = ring == 0 ? 1 : 6 * ring;
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                hsv[0] = 360f * i / count;
                dots.add(new float[]{cx + (float) (ring * step * Math.cos(angle)),
                        cy - (float) (ring * step * Math.sin(angle)), dotRadius, Color.HSVToColor(hsv)});
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (float[] dot : dots) {
            paint.setColor((int) dot[3]);
            canvas.drawCircle(dot[0], dot[1], dot[2], paint);
        }
        // ring around the dot of the selected colour
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        for (float[] dot : dots) {
            if ((int) dot[3] == selectedColor) {
                paint.setStrokeWidth(dot[2] * 0.3f);
                canvas.drawCircle(dot[0], dot[1], dot[2] * 1.1f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] nearest = null;
        double best = Double.MAX_VALUE;
        for (float[] dot : dots) {
            double distance = Math.hypot(event.getX() - dot[0], event.getY() - dot[1]);
            if (distance < best) {
                best = distance;
                nearest = dot;
            }
        }
        if (nearest != null) {
            setSelectedColor((int) nearest[3]);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (OnColorSelectedListener listener : listeners) {
                    listener.onColorSelected(selectedColor);
                }
            }
        }
        return true;
    }
}
