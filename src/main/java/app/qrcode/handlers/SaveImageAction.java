/*
 * Runs when the user agrees to save. It draws the result card to a bitmap and writes it as a JPEG
 * in the app's external pictures folder. It then asks the system to scan the file and offers to
 * share it in a second dialog. A failed save shows a short toast.
 */
package app.qrcode.handlers;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;

import app.goods.ui.AppDialog;
import app.ui.binding.QrcodeResultBinding;
import ui.dialog.DialogHelper;
import ui.dialog.DialogListener;
import ui.dialog.MessageDialog;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public final class SaveImageAction implements DialogListener {
	public final QrcodeResultActivity activity;

	public SaveImageAction(QrcodeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(AppDialog dialog) {
		DialogHelper.onCancel(this, dialog);
	}

	@Override
	public final void onConfirm(AppDialog dialog) {
		// The file name is qr_ plus the current milliseconds plus .jpg, so saves made in different
		// milliseconds never overwrite each other.
		String path = PathUtils.getExternalAppPicturesPath() + "/qr_" + System.currentTimeMillis() + ".jpg";
		LogUtils.i(path);
		// The card is captured as drawn, so the saved image matches the screen, including the
		// logo, border and QR colour.
		Bitmap saveBitmap = ImageUtils.view2Bitmap(((QrcodeResultBinding) activity.binding).cardView);
		boolean success = ImageUtils.save(saveBitmap, path, Bitmap.CompressFormat.JPEG);
		if (success) {
			// 通知系统扫描, 让图片出现在相册中
			FileUtils.notifySystemToScan(path);

			MessageDialog shareDialog = new MessageDialog(activity.context);
			shareDialog.messageTextView.setText("图片已保存至" + path + "，是否立即分享？");
			// The share action receives the saved path, so it shares exactly the file written
			// here.
			shareDialog.listener = new ShareImageAction(activity, path);
			shareDialog.show();
		} else {
			ToastUtils.showShort("保存图片失败了");
		}
	}
}
