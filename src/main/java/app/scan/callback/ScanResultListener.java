package app.scan.callback;

import OooO0OO.OooO0o.OooO0Oo.i0;
import OooO0OO.OooO0oo.OooO00o.o;

import android.app.Activity;
import android.content.Intent;

import fun.priritix.saomadog.ui.scan.ScanActivity;

/**
 * Returns a decode result to the activity that started the scanner, then finishes that activity.
 */
public final class ScanResultListener implements o.u5bccu5f3a {
    public final ScanActivity scanActivity;

    @Override
    // 扫描结果回调，当扫描成功时执行
    public final boolean OooO0O0(i0 decodeResult) {
        // The format is sent as an enum ordinal int, so the receiver must decode it with the same
        // constant order.
        Activity activity = scanActivity;
        // 创建一个 Intent 用于返回数据
        Intent intent = new Intent();
        // 将扫描结果放入 Intent
        intent.putExtra("SCAN_RESULT", decodeResult.OooO00o);
        // 将扫描到的条码格式放入 Intent
        intent.putExtra("BarcodeFormat", decodeResult.OooO0Oo.ordinal());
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
