package app.qrcode.handlers;

import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.flask.colorpicker.builder.PositiveButtonListener;

import app.goods.ui.AppDialog;
import ui.dialog.InputHelper;
import ui.dialog.InputListener;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

public final class BorderWidthInputListener implements InputListener {
	public final QrcodeResultActivity activity;

	public BorderWidthInputListener(QrcodeResultActivity resultActivity) {
		this.activity = resultActivity;
	}

	@Override
	public void onCancel(AppDialog dialog) {
		InputHelper.onCancel(this, dialog);
	}

	@Override
	public final void onConfirm(AppDialog dialog, String borderWidthInput) {
		final QrcodeResultActivity activity = this.activity;
		// Empty input does nothing and no picker opens.
		if (!TextUtils.isEmpty(borderWidthInput)) {
			// The width is stored before the picker opens, so BorderColorConfirmListener draws
			// with it. A number beyond int range does nothing, as empty input does.
			try {
				activity.borderWidth = Integer.parseInt(borderWidthInput);
			} catch (NumberFormatException e) {
				return;
			}
			// 显示对话框选择颜色
			ColorPickerDialogBuilder colorPickerDialog = new ColorPickerDialogBuilder(activity.context);
			// 设置 dialog 的标题
			colorPickerDialog.builder.setTitle("选择边框颜色");
			// 设置默认颜色
			colorPickerDialog.initialColor(activity.borderColor);
			// 色块排列形状
			colorPickerDialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
			// 设置色块的内间隙
			colorPickerDialog.colorPickerView.setDensity(12);
			// 添加颜色选择的监听器
			// This listener only logs taps; the image changes only when confirmed.
			colorPickerDialog.colorPickerView.listeners.add(new ColorSelectLogger(activity));
			// 设置确认按钮的监听器
			BorderColorConfirmListener confirmListener = new BorderColorConfirmListener(activity);
			AlertDialog.Builder alertBuilder = colorPickerDialog.builder;
			// Confirm routes the chosen color to BorderColorConfirmListener.
			alertBuilder.setPositiveButton("确定", new PositiveButtonListener(colorPickerDialog,
					confirmListener));
			// 设置取消按钮, 不带监听器
			// With no listener, cancelling leaves borderColor and hasBorder as they were.
			alertBuilder.setNegativeButton("取消", null);
			// 显示对话框
			colorPickerDialog.build().show();
		}
	}
}
