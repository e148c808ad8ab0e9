/*
 * A screen that decodes QR codes and barcodes from the live camera preview. getBinding builds the
 * view binding by hand. initView wires the flashlight button, and initData creates the zxing-lite
 * scan on the preview view, sets its result callback and starts the camera. The public cameraScan
 * field is shared with the flashlight listener and released in onDestroy.
 */
package fun.priritix.saomadog.ui.scan;

import app.scan.callback.FlashToggleListener;
import app.scan.callback.ScanResultListener;
import app.ui.binding.CameraPreviewBinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.king.zxing.CameraScan;
import com.king.zxing.DefaultCameraScan;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.base.BaseActivity;
import fun.priritix.saomadog.widget.CameraLensView;

/**
 * 扫码页：相机预览中识别二维码和条形码，结果由 ScanResultListener 交回启动它的页面
 */
public class ScanActivity extends BaseActivity {

    /**
     * 相机扫码（zxing-lite DefaultCameraScan），闪光灯按钮用它开关闪光灯
     */
    public CameraScan cameraScan;

    @Override
    public ViewBinding getBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_scan, null, false);
        // id of the view that is checked next, reported if it is missing
        int id = R.id.cameraLensView;
        // Required views are looked up in turn, and id is moved on before each lookup, so the
        // exception names the first one missing. For example, a layout without ivFlashlight
        // reports that resource's name.
        CameraLensView lensView = view.findViewById(R.id.cameraLensView);
        if (lensView != null) {
            id = R.id.ivFlashlight;
            ImageView flashlightImage = view.findViewById(R.id.ivFlashlight);
            if (flashlightImage != null) {
                id = R.id.lottieScanLine;
                LottieAnimationView animationView = view.findViewById(R.id.lottieScanLine);
                if (animationView != null) {
                    id = R.id.previewView;
                    PreviewView previewView = view.findViewById(R.id.previewView);
                    if (previewView != null) {
                        // The inflated root is cast to FrameLayout, so activity_scan must have one
                        // as its root.
                        return new CameraPreviewBinding((FrameLayout) view, lensView, flashlightImage, animationView, previewView);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void initView() {
        ((CameraPreviewBinding) binding).flashlightImage.setOnClickListener(new FlashToggleListener(this));
    }

    @Override
    public void initData() {
        cameraScan = new DefaultCameraScan(this, ((CameraPreviewBinding) binding).previewView);
        cameraScan.setOnScanResultCallback(new ScanResultListener(this));
        cameraScan.startCamera();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera that initData started, before the base class tears down the
        // activity.
        cameraScan.release();
        super.onDestroy();
    }
}
