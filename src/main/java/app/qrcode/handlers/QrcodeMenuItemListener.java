/*
 * Applies the QR image menu choices to the QR result activity. The size presets and icon removal
 * write activity fields and fall through to a single generateQrCode call at the end. The color,
 * icon and numeric items instead open a picker or input dialog and return at once, leaving any
 * later change to the listeners they were given. Every path returns false.
 */
package app.qrcode.handlers;

import androidx.appcompat.widget.PopupMenu;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ConvertUtils;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.flask.colorpicker.builder.PositiveButtonListener;

import app.imageselector.ImageSelector;
import app.imageselector.config.PickerConfig;
import fun.priritix.saomadag.R;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

import ui.dialog.InputDialog;

/**
 * 二维码结果菜单监听器
 *
 */
public final class QrcodeMenuItemListener implements PopupMenu.OnMenuItemClickListener{
    public final QrcodeResultActivity activity;

    public QrcodeMenuItemListener(QrcodeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        QrcodeResultActivity resultActivity = activity;
        switch (menuItem.getItemId()) {
            case R.id.menuitem_qrcode_size_big:
                // Size presets go straight into qrSizeDp and take effect only through generateQrCode
                // after the switch.
                resultActivity.qrSizeDp = 280;
                break;
            case R.id.menuitem_qrcode_size_middle:
                resultActivity.qrSizeDp = 180;
                break;
            case R.id.menuitem_qrcode_size_small:
                resultActivity.qrSizeDp = 120;
                break;
            case R.id.menuitem_qrcode_color_for:
                // The picker opens on the current qrColor. The selection listener and the
                // positive-button wrapper are attached before show().
                ColorPickerDialogBuilder colorPickerDialog = new ColorPickerDialogBuilder(resultActivity.context);
                colorPickerDialog.builder.setTitle("选择二维码前景颜色");
                colorPickerDialog.initialColor(resultActivity.qrColor);
                colorPickerDialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                colorPickerDialog.colorPickerView.setDensity(12);
                colorPickerDialog.colorPickerView.listeners.add(new ColorPickLogger(resultActivity));
                QrColorConfirmListener confirmListener = new QrColorConfirmListener(resultActivity);
                AlertDialog.Builder dialogBuilder = colorPickerDialog.builder;
                // The positive button goes through PositiveButtonListener, which is given both the
                // picker and confirmListener. The negative button has a null listener, so 取消 only
                // dismisses the dialog.
                dialogBuilder.setPositiveButton("确定", new PositiveButtonListener(colorPickerDialog,
                        confirmListener));
                dialogBuilder.setNegativeButton("取消", null);
                colorPickerDialog.build().show();
                // Returning here skips generateQrCode. When show() returns, the user has not
                // chosen a color yet and nothing on the activity has changed.
                return false;
            case R.id.menuitem_qrcode_icon:
                Context context = resultActivity.context;
                // resolvePrimaryColor yields a color resource id, which is turned into a color int
                // here for the status bar. The title background repeats the same lookup.
                int color  = context.getColor(resultActivity.resolvePrimaryColor());
                // Exactly one image may be picked, with no camera, and it must be cropped. The
                // crop is given a 1 to 1 ratio, with 74 dp converted to pixels for both width and
                // height.
                PickerConfig pickerConfig = new PickerConfig.Builder()
                        .multiSelect(false)
                        .rememberSelected(false)
                        .statusBarColor(color)
                        .backResId(R.drawable.ic_back)
                        .title("选择二维码ICON")
                        .titleColor(Color.WHITE)
                        .titleBgColor(resultActivity.context.getColor(resultActivity.resolvePrimaryColor()))
                        .cropSize(1, 1, ConvertUtils.dp2px(74), ConvertUtils.dp2px(74))
                        .needCrop(true)
                        .needCamera(false)
                        .maxNum(1)
                        .build();
                ImageSelector.getInstance().startPicker(resultActivity, pickerConfig, 201);
                return false;
            case R.id.menuitem_qrcode_icon_del:
                // Clearing logoBitmap hides the icon on the refresh below. It also hides the delete,
                // border and corner-radius items the next time the menu is built.
                resultActivity.logoBitmap = null;
                break;
            case R.id.menuitem_qrcode_icon_border:
                // Both numeric dialogs start from the activity's current value and hand the entry
                // to a listener that holds the activity. Like the color picker, they return before
                // generateQrCode.
                InputDialog borderWidthDialog = new InputDialog(resultActivity.context);
                borderWidthDialog.setInputText(String.valueOf(resultActivity.borderWidth));
                borderWidthDialog.inputView.setHint("请输入边框圆角宽度大小");
                // The pattern \d* also matches an empty string, so an empty entry still fits it.
                borderWidthDialog.inputView.setInputRegex("\\d*");
                borderWidthDialog.inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                borderWidthDialog.listener = new BorderWidthInputListener(resultActivity);
                borderWidthDialog.show();
                return false;
            case R.id.menuitem_qrcode_icon_cornerRadius:
                InputDialog cornerRadiusDialog = new InputDialog(resultActivity.context);
                cornerRadiusDialog.setInputText(String.valueOf(resultActivity.cornerRadius));
                cornerRadiusDialog.inputView.setHint("请输入圆角大小，输入37为圆形图标");
                cornerRadiusDialog.inputView.setInputRegex("\\d*");
                cornerRadiusDialog.inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                cornerRadiusDialog.listener = new CornerRadiusInputListener(resultActivity);
                cornerRadiusDialog.show();
                return false;
        }
        // Reached by the three size presets, by icon removal and by any id not matched above,
        // since the switch has no default branch.
        resultActivity.generateQrCode();
        return false;
    }
}
