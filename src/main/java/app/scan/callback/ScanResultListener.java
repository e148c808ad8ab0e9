/*
 * Delivers a decoded scan back to the activity that started ScanActivity, then closes it.
 */
package app.scan.callback;

import com.google.zxing.Result;
import com.king.zxing.CameraScan;

import android.app.Activity;
import android.content.Intent;

import fun.priritix.saomadog.ui.scan.ScanActivity;

public final class ScanResultListener implements CameraScan.OnScanResultCallback {
    public final ScanActivity scanActivity;

    /**
     * Only the format's ordinal is sent, so the receiver must map it back through the same
     * BarcodeFormat enum order.
     */
    @Override
    // 扫描结果回调，当扫描成功时执行
    public final boolean onScanResultCallback(Result decodeResult) {
        Activity activity = scanActivity;
        // 创建一个 Intent 用于返回数据
        Intent intent = new Intent();
        // 将扫描结果放入 Intent
        intent.putExtra("SCAN_RESULT", decodeResult.getText());
        // 将扫描到的条码格式放入 Intent
        intent.putExtra("BarcodeFormat", decodeResult.getBarcodeFormat().ordinal());
        // 设置 Intent 的结果码为 RESULT_OK，表示操作成功
        activity.setResult(Activity.RESULT_OK, intent);
        // 结束当前 Activity，返回到调用者
        activity.finish();
        // 返回 true，表示扫描结果已被处理
        return true;
    }

    public ScanResultListener(ScanActivity scanActivity) {
        this.scanActivity = scanActivity;
    }
}
