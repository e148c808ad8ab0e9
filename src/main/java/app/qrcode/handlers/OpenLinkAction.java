/*
 * Dialog listener that opens the activity's resultText in BrowserActivity under a fixed title when
 * the user confirms. Cancelling is passed to DialogHelper.
 */
package app.qrcode.handlers;

import app.goods.ui.AppDialog;
import ui.dialog.DialogHelper;
import ui.dialog.DialogListener;
import fun.priritix.saomadog.ui.activity.BrowserActivity;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public final class OpenLinkAction implements DialogListener {
	public final QrcodeResultActivity activity;

	public OpenLinkAction(QrcodeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(AppDialog dialog) {
		DialogHelper.onCancel(this, dialog);
	}

	@Override
	public final void onConfirm(AppDialog dialog) {
		QrcodeResultActivity activity = this.activity;
		// resultText is read when the user confirms, not when the listener is built, so it uses
		// whatever text the activity holds at that moment.
		BrowserActivity.start(activity.context, "二维码链接跳转", activity.resultText);
	}
}
