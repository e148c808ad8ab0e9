/*
 * Logs colour taps in the border colour picker, where BorderWidthInputListener adds it. The image
 * stays unchanged until the user confirms.
 */
package app.qrcode.handlers;

import com.blankj.utilcode.util.LogUtils;
import com.flask.colorpicker.OnColorSelectedListener;

import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public class ColorSelectLogger implements OnColorSelectedListener {

	public ColorSelectLogger(QrcodeResultActivity activity) {

	}

	@Override
	public void onColorSelected(int color) {
		// toHexString prints a negative int unsigned, so opaque colours always show all eight hex
		// digits.
		LogUtils.i("onColorSelected: 0x" + Integer.toHexString(color));
	}
}
