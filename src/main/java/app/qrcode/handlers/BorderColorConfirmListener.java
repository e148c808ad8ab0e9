/*
 * Applies the colour confirmed in the border colour picker. It records the colour, turns the
 * border on, rebuilds the logo from its source image, and then redraws the QR code with that logo.
 */
package app.qrcode.handlers;

import android.content.DialogInterface;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.flask.colorpicker.builder.ColorPickerClickListener;

import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public final class BorderColorConfirmListener implements ColorPickerClickListener {
	public final QrcodeResultActivity activity;

	public BorderColorConfirmListener(QrcodeResultActivity resultActivity) {
		this.activity = resultActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogIf, int color, Integer[] allColors) {
		// 按当前圆角重新生成图片并加上所选颜色的边框
		final QrcodeResultActivity activity = this.activity;
		activity.borderColor = color;
		activity.hasBorder = true;
		// Reloading from imagePath instead of reusing logoBitmap stops earlier corners and borders
		// from stacking up on each confirm.
		activity.logoBitmap = ImageUtils.getBitmap(activity.imagePath);
		// cornerRadius is in dp and is converted to pixels by screen density, so 8 dp gives 16 px
		// at density 2. The same value shapes the border so its curve matches the corners.
		activity.logoBitmap = ImageUtils.toRoundCorner(activity.logoBitmap, ConvertUtils.dp2px(activity.cornerRadius));
		activity.logoBitmap = ImageUtils.addCornerBorder(activity.logoBitmap, activity.borderWidth, activity.borderColor, ConvertUtils.dp2px(activity.cornerRadius));
		activity.generateQrCode();
	}
}
