/*
 * After the update dialog is shown, takes over the click handling of its download and copy
 * buttons, passing on the URL, target file, checksum and forced flag.
 */
package app.main.util;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

/**
 * 更新对话框显示后接管按钮点击：下载按钮和复制链接按钮点击后不关闭对话框
 */
public final class UpdateShowListener implements DialogInterface.OnShowListener {
    public final UpdateDialog updateDialog;
    public final String url;
    public final File file;
    public final AlertDialog dialog;
    public final String md5;
    public final boolean forced;

    public UpdateShowListener(UpdateDialog updateDialog, String url, File file, AlertDialog dialog, String md5, boolean forced) {
        this.updateDialog = updateDialog;
        this.url = url;
        this.file = file;
        this.dialog = dialog;
        this.md5 = md5;
        this.forced = forced;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The buttons exist only once the dialog is shown, so the listeners are set here. Setting
        // them on the buttons directly skips the dialog's automatic dismiss for these two, while
        // the negative button still dismisses as usual.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new InstallClickListener(this, url, file, dialog, md5, forced));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new CopyUrlListener(url));
    }
}
