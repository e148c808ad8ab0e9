/*
 * When run, this dismisses the dialog stored in a DialogHelper.DialogHolder, reading the holder's
 * field at run time rather than at construction.
 */
package app.goods.ui;

import android.app.Dialog;

public final class DismissDialogTask implements Runnable {

    public final DialogHelper.DialogHolder holder;

    public DismissDialogTask(DialogHelper.DialogHolder holder) {
        this.holder = holder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DialogHelper.DialogHolder holder = this.holder;
        Dialog dialog = holder.dialog;
        // A null or hidden dialog is skipped, so a repeated run does nothing.
        if (dialog != null && dialog.isShowing()) {
            holder.dialog.dismiss();
        }
    }
}
