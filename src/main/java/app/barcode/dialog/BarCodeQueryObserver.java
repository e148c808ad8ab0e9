/*
 * Turns the lookup service's raw HTTP body into an outcome stored on the dialog. The body is
 * parsed as JSON; code 1 means success unless msg says the item is not yet listed, in which case
 * data is mapped to BarCodeQueryResult. Any other code stores msg as the error, and any exception
 * goes through onError. Each path ends by setting queryFinished, which the dialog's animation
 * listener polls.
 */
package app.barcode.dialog;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

import fun.priritix.saomadog.bean.BarCodeQueryResult;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BarCodeQueryObserver implements Observer {

    public final BarCodeDialog dialog;

    public BarCodeQueryObserver(BarCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // 订阅时不需要处理
    }

    @Override
    public void onNext(Object t) {
        // Each emission is expected to be a ResponseBody.
        var body = (ResponseBody) t;

        try {
            String jsonStr =  body.string();
            LogUtils.i(dialog.barCode);
            LogUtils.i(jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing or non-integer code throws, which the catch below turns into an error.
            if (jsonObject.getInt("code") == 1) {
                if(jsonObject.optString("msg").contains("暂未收录")){
                    onError(new Throwable("未查到该商品相关信息"));
                    return;
                }
                dialog.queryResult = GsonUtils.fromJson(jsonObject.getJSONObject("data").toString(), BarCodeQueryResult.class);
                if (dialog.queryResult.getName() != null && dialog.queryResult.getBarcode() != null) {
                    // A name ending in its own barcode is trimmed: "Cola 6901234567892" with
                    // barcode "6901234567892" becomes "Cola " (the space is kept).
                    if (dialog.queryResult.getName().endsWith(dialog.queryResult.getBarcode())) {
                        dialog.queryResult.setName(dialog.queryResult.getName().substring(0, dialog.queryResult.getName().length() - dialog.queryResult.getBarcode().length()));
                    }
                }
                LogUtils.i("条码查询成功", dialog.queryResult.getName());
                // Set after queryResult so the polling listener never sees the flag without the
                // result.
                dialog.queryFinished = true;
            } else {
                // optString gives "" when msg is absent, and the listener then falls through to
                // queryResult.
                dialog.errorMessage = jsonObject.optString("msg");
                dialog.queryFinished = true;
            }
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(e.toString());
        // toString includes the exception class name, and this text is what the user's toast
        // shows.
        dialog.errorMessage = e.toString();
        dialog.queryFinished = true;
    }

    @Override
    public void onComplete() {
        // Do nothing
    }
}
