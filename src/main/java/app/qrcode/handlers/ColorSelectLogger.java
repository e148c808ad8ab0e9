package app.qrcode.handlers;

import com.blankj.utilcode.util.LogUtils;

import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public class ColorSelectLogger implements OooO0OO.OooO0o0.OooO00o.u81eau7531 {

	public ColorSelectLogger(QrcodeResultActivity activity) {

	}

	/**
	 * Only logs the color in hex; opaque red 0xFFFF0000 logs as 0xffff0000.
	 */
	@Override
	public void OooO00o(int color) {
		LogUtils.i("onColorSelected: 0x" + Integer.toHexString(color));
	}
}
