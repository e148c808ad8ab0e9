package app.qrcode.handlers;

import OooO0O0.OooO0O0.OooOOOo.h0;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.MenuItem;

import androidx.appcompat.app.AlertController;

import com.blankj.utilcode.util.ConvertUtils;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

import ui.dialog.InputDialog;

/**
 * 二维码结果菜单监听器
 *
 */
public final class QrcodeMenuItemListener implements h0.u5bccu5f3a{
    /**
     * Handles the QR image menu. Size and icon-removal items change a field on the activity and
     * fall through to one refresh at the end; dialog items return early and leave the update to
     * their listeners.
     */
    public final QrcodeResultActivity activity;

    public QrcodeMenuItemListener(QrcodeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        QrcodeResultActivity resultActivity = activity;
        switch (menuItem.getItemId()) {
            case R.id.menuitem_qrcode_size_big:
                // Size presets go straight into qrSize and take effect only through refreshQrcode
                // after the switch.
                resultActivity.qrSize = 280;
                break;
            case R.id.menuitem_qrcode_size_middle:
                resultActivity.qrSize = 180;
                break;
            case R.id.menuitem_qrcode_size_small:
                resultActivity.qrSize = 120;
                break;
            case R.id.menuitem_qrcode_color_for:
                // The picker opens on the current foregroundColor. The change listener and the
                // positive-button wrapper are attached before show().
                OooO0OO.OooO0o0.OooO00o.OooOO0.u6587u660e colorPickerDialog = new OooO0OO.OooO0o0.OooO00o.OooOO0.u6587u660e(resultActivity.context);
                colorPickerDialog.OooO00o.OooO00o.mTitle = "选择二维码前景颜色";
                colorPickerDialog.OooO0o0(resultActivity.foregroundColor);
                colorPickerDialog.OooO0oO(OooO0OO.OooO0o0.OooO00o.u6587u660e.u6c11u4e3b.FLOWER);
                colorPickerDialog.OooO0OO_2.setDensity(12);
                ColorPickLogger changeListener = new ColorPickLogger(resultActivity);
                colorPickerDialog.OooO0OO_2.OooOoO0.add(changeListener);
                BorderCancelListener confirmListener = new BorderCancelListener(resultActivity);
                OooO0O0.OooO0O0.OooOO0O.u81eau7531.u5bccu5f3a dialogBuilder = colorPickerDialog.OooO00o;
                OooO0OO.OooO0o0.OooO00o.OooOO0.u6c11u4e3b positiveListener = new OooO0OO.OooO0o0.OooO00o.OooOO0.u6c11u4e3b(colorPickerDialog,
                        confirmListener);
                AlertController.AlertParams dialogParams = dialogBuilder.OooO00o;
                dialogParams.mPositiveButtonText = "确定";
                dialogParams.mPositiveButtonListener = positiveListener;
                dialogParams.mNegativeButtonText = "取消";
                // A null negative listener means "取消" only closes the dialog.
                dialogParams.mNegativeButtonListener = null;
                colorPickerDialog.OooO00o().show();
                // The colour is unknown until the user confirms, so this returns without
                // refreshing.
                return false;
            case R.id.menuitem_qrcode_icon:
                Context context = resultActivity.context;
                int themeColorRes = resultActivity.getThemeColorRes();
                Object obj = OooO0O0.OooOO0.OooO0o0.u5bccu5f3a.OooO00o;
                int color  = context.getColor(themeColorRes);
                // Single image, no camera, cropped to a 1:1 square 74dp on a side; at density 3.0
                // dp2px(74) gives 222px.
                OooO0OO.OooOO0O.OooO0O0.OooO00o.OooOO0O.u6c11u4e3b pickerConfig = new OooO0OO.OooOO0O.OooO0O0.OooO00o.OooOO0O.u6c11u4e3b.u5bccu5f3a()
                        .multiSelect(false)
                        .rememberSelected(false)
                        .statusBarColor(color)
                        .backResId(R.drawable.ic_back)
                        .title("选择二维码ICON")
                        .titleColor(Color.WHITE)
                        .titleBgColor(resultActivity.context.getColor(resultActivity.getThemeColorRes()))
                        .cropSize(1, 1, ConvertUtils.dp2px(74), ConvertUtils.dp2px(74))
                        .needCrop(true)
                        .needCamera(false)
                        .maxNum(1)
                        .build();
                // The number 201 is passed with the activity and config, so any code that checks
                // for it must stay in step.
                OooO0OO.OooOO0O.OooO0O0.OooO00o.u5bccu5f3a.OooO0O0().OooO0OO(resultActivity, pickerConfig, 201);
                return false;
            case R.id.menuitem_qrcode_icon_del:
                // Clearing iconUri hides the icon on the refresh below. It also hides the delete,
                // border and corner-radius items the next time the menu is built.
                resultActivity.iconUri = null;
                break;
            case R.id.menuitem_qrcode_icon_border:
                InputDialog inputDialog = new InputDialog(resultActivity.context);
                inputDialog.setInputText(String.valueOf(resultActivity.borderWidth));
                inputDialog.inputView.setHint("请输入边框圆角宽度大小");
                // Digits only. \d* also matches an empty string, so the listener can receive empty
                // text.
                inputDialog.inputView.setInputRegex("\\d*");
                inputDialog.inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Auto-dismiss is off, so closing the dialog is left to the listener.
                inputDialog.setAutoDismiss(false);
                inputDialog.listener = new ColorPickerConfirmListener(resultActivity);
                inputDialog.show();
                return false;
            case R.id.menuitem_qrcode_icon_cornerRadius:
                InputDialog inputDialog1 = new InputDialog(resultActivity.context);
                inputDialog1.setInputText(String.valueOf(resultActivity.cornerRadius));
                // 37 is half of the 74dp icon side, so that radius turns the square icon into a
                // circle.
                inputDialog1.inputView.setHint("请输入圆角大小，输入37为圆形图标");
                inputDialog1.inputView.setInputRegex("\\d*");
                inputDialog1.inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputDialog1.setAutoDismiss(false);
                inputDialog1.listener = new BorderWidthInputListener(resultActivity);
                inputDialog1.show();
                return false;
        }
        resultActivity.refreshQrcode();
        return false;
    }
}
