package app.scan.callback;

import android.view.View;

import fun.priritix.saomadog.ui.scan.ScanActivity;

/**
 * Each click inverts the flash state held by the scan activity's cameraScan.
 */
public final class FlashToggleListener implements View.OnClickListener {
    public final ScanActivity scanActivity;

    @Override
    public final void onClick(View view) {
        var cameraScan = scanActivity.cameraScan;
        // 切换闪光灯的状态，如果当前闪光灯是打开的，则关闭它；如果是关闭的，则打开它
        cameraScan.enableTorch(!cameraScan.isTorchEnabled());
    }

    public FlashToggleListener(ScanActivity scanActivity) {
        this.scanActivity = scanActivity;
    }
}
