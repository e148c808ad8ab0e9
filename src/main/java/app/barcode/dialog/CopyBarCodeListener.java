/*
 * Copies the dialog's barcode text to the clipboard and confirms with a toast.
 */
package app.barcode.dialog;

import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;

public final class CopyBarCodeListener implements View.OnClickListener {
    public final BarCodeDialog dialog;

    @Override
    public final void onClick(View view) {
        // 复制条码到剪贴板
        ClipboardUtils.copyText(dialog.barCode);
        // 提示用户条码已复制至剪贴板
        ToastUtils.showShort("条码已复制至剪贴板");
    }

    public CopyBarCodeListener(BarCodeDialog barCodeDialog) {
        this.dialog = barCodeDialog;
    }
}
