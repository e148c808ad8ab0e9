/*
 * Asks before saving. A tap opens a message dialog with save and cancel buttons, and its listener
 * is SaveImageAction, which does the actual writing.
 */
package app.qrcode.handlers;

import android.view.View;

import ui.dialog.MessageDialog;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public final class SaveQrcodeClickListener implements View.OnClickListener {
	public final QrcodeResultActivity activity;

	public SaveQrcodeClickListener(QrcodeResultActivity resultActivity) {
		this.activity = resultActivity;
	}

	@Override
	public final void onClick(View v) {
		final QrcodeResultActivity activity = this.activity;
		MessageDialog dialog = new MessageDialog(activity.context);
		dialog.messageTextView.setText("是否保存该二维码到相册？");
		dialog.confirmView.setText("保存");
		dialog.setCancelText("取消");
		// Nothing is written to storage until the user presses save.
		dialog.listener = new SaveImageAction(activity);
		dialog.show();
	}
}
