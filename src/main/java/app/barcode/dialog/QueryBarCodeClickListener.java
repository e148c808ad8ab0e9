/*
 * Starts a product lookup for the dialog's barcode and runs the waiting animation until the
 * outcome arrives.
 */
package app.barcode.dialog;

import net.api.BarcodeApi;
import net.api.ApiClient;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.view.View;

import app.ui.binding.LottieStatusBinding;

public final class QueryBarCodeClickListener implements View.OnClickListener {
    public final BarCodeDialog dialog;

    /**
     * The dialog cannot be dismissed until the animation listener sees queryFinished. The request
     * runs on background schedulers and delivers to the main thread, where BarCodeQueryObserver
     * writes the dialog's fields.
     */
    @Override
    public final void onClick(View view) {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((LottieStatusBinding) dialog.binding).animationView.setVisibility(View.VISIBLE);
        ((LottieStatusBinding) dialog.binding).animationView.playAnimation();
        // Clears the previous outcome so an earlier failure does not hide a new result.
        dialog.errorMessage = null;
        // Without this reset, a true left over from a previous query would end the new animation
        // at its first repeat.
        dialog.queryFinished = false;
        // 查询条码信息，结果由 BarCodeQueryObserver 处理
        ApiClient.SingletonHolder.INSTANCE.getService(BarcodeApi.class)
                .query(dialog.barCode)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BarCodeQueryObserver(dialog));
    }

    public QueryBarCodeClickListener(BarCodeDialog barCodeDialog) {
        dialog = barCodeDialog;
    }
}
