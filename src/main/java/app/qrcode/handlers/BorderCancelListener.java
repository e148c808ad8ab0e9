package app.qrcode.handlers;

import android.content.DialogInterface;

import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public final class BorderCancelListener implements OooO0OO.OooO0o0.OooO00o.OooOO0.u5bccu5f3a {
	public final QrcodeResultActivity activity;

	public BorderCancelListener(QrcodeResultActivity resultActivity) {
		this.activity = resultActivity;
	}

	/**
	 * Only stores the choice and redraws; the bitmap and colors array are not touched.
	 */
	@Override
	public final void OooO00o(DialogInterface dialogIf, int choice, Integer[] allColors) {
		final QrcodeResultActivity activity = this.activity;
		activity.qrColor = choice;
		activity.generateQrCode();
	}
}
