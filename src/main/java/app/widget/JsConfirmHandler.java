/*
 * Confirm-dialog listener that answers a pending JavaScript dialog result with confirm, so the
 * page's script receives a positive answer.
 */
package app.widget;

import app.ui.dialog.ConfirmDialog;

import android.webkit.JsResult;

public final class JsConfirmHandler implements ConfirmDialog.OnConfirmListener{
    public final JsResult jsResult;

    public JsConfirmHandler(JsResult jsResult) {
        this.jsResult = jsResult;
    }

    @Override
    public final void onConfirm(ConfirmDialog dialog) {
        JsResult jsResult = JsConfirmHandler.this.jsResult;
        jsResult.confirm();
    }
}
