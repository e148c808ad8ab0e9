/*
 * Draws a logo, scaled and centred, over a QR code image into a new ARGB_8888 bitmap of the code's
 * size, leaving both inputs unchanged.
 */
package fun.priritix.saomadog.ui.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 二维码Logo
 */
public final class QrLogoHelper {

    private QrLogoHelper() {
    }

    /**
     * 把logo画在二维码中间，logo宽度 = 二维码宽度 × ratio（高度按比例）
     *
     * @return 新的二维码图片
     */
    public static Bitmap addLogo(Bitmap qrcode, Bitmap logo, float ratio) {
        int width = qrcode.getWidth();
        int height = qrcode.getHeight();
        float logoWidth = width * ratio;
        // Height keeps the logo's aspect ratio. For a 300×300 code with ratio 0.2, the logo is 60
        // px wide, so a 100×50 logo becomes 60×30 and is placed at left 120, top 135.
        float logoHeight = logoWidth * logo.getHeight() / logo.getWidth();
        float left = (width - logoWidth) / 2f;
        float top = (height - logoHeight) / 2f;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(qrcode, 0, 0, null);
        // A null source rect draws the whole logo, and FILTER_BITMAP_FLAG smooths it while it is
        // scaled into the destination rectangle.
        canvas.drawBitmap(logo, null, new RectF(left, top, left + logoWidth, top + logoHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }
}
