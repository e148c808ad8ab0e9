/*
 * Stores the colour confirmed in the QR colour picker as qrColor and redraws the QR code, so the
 * new colour shows at once.
 */
package app.qrcode.handlers;

import android.content.DialogInterface;

import com.flask.colorpicker.builder.ColorPickerClickListener;

import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public final class QrColorConfirmListener implements ColorPickerClickListener {
	public final QrcodeResultActivity activity;

	public QrColorConfirmListener(QrcodeResultActivity resultActivity) {
		this.activity = resultActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogIf, int choice, Integer[] allColors) {
		final QrcodeResultActivity activity = this.activity;
		// Only the chosen colour is used; the palette passed in allColors is ignored.
		activity.qrColor = choice;
		activity.generateQrCode();
	}
}
