package app.barcode.dialog;

import net.api.BarcodeApi;
import net.api.ApiClient;

import OooO0o0.OooO00o.OooO00o.OooO0oO.u8bdau4fe1;

import android.view.View;

import app.ui.binding.LottieStatusBinding;

/**
 * Starts a product lookup for the dialog's barcode. The dialog's animation plays until the
 * observer marks the query finished.
 */
public final class QueryBarCodeClickListener implements View.OnClickListener {
    public final BarCodeDialog dialog;

    @Override
    public final void onClick(View view) {
        // Blocks dismissal during the query. The dialog turns it back on once it shows the
        // outcome.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((LottieStatusBinding) dialog.binding).animationView.setVisibility(View.VISIBLE);
        ((LottieStatusBinding) dialog.binding).animationView.OooO0oo();
        // Clears the previous error so an earlier failure does not hide a new result.
        dialog.errorMessage = null;
        // 查询条码信息，结果由 BarCodeQueryObserver 处理
        ApiClient.instance.create(BarcodeApi.class)
                .query(dialog.barCode)
                .OooO0Oo(u8bdau4fe1.OooO00o)
                .OooO0Oo(u8bdau4fe1.OooO0O0)
                .OooO00o(OooO0o0.OooO00o.OooO00o.OooO00o.OooO00o.u6c11u4e3b.OooO00o())
                .OooO0O0(new BarCodeQueryObserver(dialog));
    }

    public QueryBarCodeClickListener(BarCodeDialog barCodeDialog) {
        dialog = barCodeDialog;
    }
}
