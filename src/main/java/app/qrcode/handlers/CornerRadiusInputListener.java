/*
 * Handles the corner radius input dialog. A confirmed whole number becomes the activity's
 * cornerRadius. The logo is rebuilt from its source image with those corners, any border is
 * redrawn, and the QR code is regenerated. Cancelling is passed to InputHelper.
 */
package app.qrcode.handlers;

import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;

import app.goods.ui.AppDialog;
import ui.dialog.InputHelper;
import ui.dialog.InputListener;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public final class CornerRadiusInputListener implements InputListener {
	public final QrcodeResultActivity activity;

	public CornerRadiusInputListener(QrcodeResultActivity resultActivity) {
		this.activity = resultActivity;
	}

	@Override
	public void onCancel(AppDialog dialog) {
		InputHelper.onCancel(this, dialog);
	}

	@Override
	public final void onConfirm(AppDialog dialog, String cornerRadiusInput) {
		// 输入确认后按新的圆角半径重新生成图片
		final QrcodeResultActivity activity = this.activity;
		boolean legal = !TextUtils.isEmpty(cornerRadiusInput);
		if (legal) {
			// A number beyond int range does nothing, as empty input does.
			try {
				activity.cornerRadius = Integer.parseInt(cornerRadiusInput);
			} catch (NumberFormatException e) {
				return;
			}
			// Starting from the image file each time makes the new radius replace the old one
			// instead of rounding an already rounded bitmap.
			activity.logoBitmap = ImageUtils.getBitmap(activity.imagePath);
			activity.logoBitmap = ImageUtils.toRoundCorner(activity.logoBitmap, ConvertUtils.dp2px(activity.cornerRadius));
			// hasBorder becomes true once a border colour is confirmed. The stored width and
			// colour are reused, so changing the radius keeps the border and bends it to the new
			// corners.
			if (activity.hasBorder) {
				activity.logoBitmap = ImageUtils.addCornerBorder(activity.logoBitmap, activity.borderWidth, activity.borderColor, ConvertUtils.dp2px(activity.cornerRadius));
			}
			activity.generateQrCode();
		}
	}
}
