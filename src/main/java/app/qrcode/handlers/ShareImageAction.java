/*
 * Confirm handler for the share prompt shown after a save. It starts the system share intent for
 * the image at the path it was built with. Cancelling is passed to DialogHelper.
 */
package app.qrcode.handlers;

import com.blankj.utilcode.util.IntentUtils;

import app.goods.ui.AppDialog;
import ui.dialog.DialogHelper;
import ui.dialog.DialogListener;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public final class ShareImageAction implements DialogListener {

	public final QrcodeResultActivity activity;
	public final String imagePath;

	public ShareImageAction(QrcodeResultActivity activity, String imagePath) {
		this.activity = activity;
		this.imagePath = imagePath;
	}

	@Override
	public void onCancel(AppDialog dialog) {
		DialogHelper.onCancel(this, dialog);
	}

	@Override
	public final void onConfirm(AppDialog dialog) {
		// The path is final and set in the constructor, so the prompt always shares the file that
		// was just saved.
		activity.startActivity(IntentUtils.getShareImageIntent(imagePath));
	}
}
