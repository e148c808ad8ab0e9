/*
 * Home page fragment that wires its three cards to click listeners, keeps a banner ad refreshed in
 * its ad frame and routes scan results to a display. Results arrive through onActivityResult:
 * request 101 brings decoded text and a format ordinal, while 102 brings a picture path. That
 * picture is downsampled and decoded off the main thread while a loading dialog shows. Both paths
 * end in showScanResult, which chooses between the QR result screen and the barcode dialog. The ad
 * loader and banner timer are created in initData, and the timer is cancelled in onDestroy.
 */
package app.main.listeners.fragment;

import app.scan.decode.CropDecoder;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.king.zxing.DecodeFormatManager;

import app.barcode.dialog.BarCodeDialog;
import app.dateformat.CommonUtils;
import app.barcode.dialog.loading.LoadingDialog;
import app.main.base.BaseFragment;
import app.ui.binding.CardGroupBinding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home Page
 */
public class HomeFragment extends BaseFragment{

    /**
     * Created on the first picture decode and reused afterwards; dismissed in the decode task's
     * onSuccess.
     */
    public LoadingDialog progressDialog;

    public TTAdNative adNative;

    /**
     * Reloads the banner; cancelled when the fragment is destroyed.
     */
    public Timer timer;

    @Override
    public void initView() {
        ((CardGroupBinding) binding).scanCard.setOnClickListener(new CameraPermissionClickListener(this));
        ((CardGroupBinding) binding).pickPictureCard.setOnClickListener(new QrScanClickListener(this));
        ((CardGroupBinding) binding).makeCodeCard.setOnClickListener(new QrResultClickListener(this));
    }

    @Override
    public void initData() {
        // The ad loader is built before the timer starts because every timer run uses it. The
        // first run fires with no delay and then repeats every 10,000 ms (100 * 100), each on the
        // Timer's own thread with a fresh BannerAdListener.
        adNative = CommonUtils.getAdManager().createAdNative(getContext());
        (timer = new Timer()).schedule(new TimerTask() {
            @Override
            public void run() {
                // Requests one express banner sized 345 by 199, with deep links allowed.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("YOUR_BANNER_AD_CODE_ID")
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(345F, 199F)
                        .build();
                adNative.loadBannerExpressAd(adSlot, new BannerAdListener(HomeFragment.this));
            }
        }, 0, 100 * 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initData ran.
        if (timer != null) timer.cancel();
    }

    @Override
    public androidx.viewbinding.ViewBinding createBinding() {
        // The view is inflated with no parent, and the cast below requires the layout's root to be
        // a LinearLayout.
        View view = getLayoutInflater().inflate(R.layout.fragment_home, null, false);
        // Id of the view looked up last, reported when it is missing
        int id = R.id.cv_make_code;
        CardView makeCodeCard = view.findViewById(R.id.cv_make_code);
        if (makeCodeCard != null) {
            // Example: if cv_make_code is found but cv_scan_button is not, id now holds
            // cv_scan_button and the exception below names it.
            id = R.id.cv_scan_button;
            CardView scanCard = view.findViewById(R.id.cv_scan_button);
            if (scanCard != null) {
                id = R.id.cv_select_pic_scan;
                CardView pickPictureCard = view.findViewById(R.id.cv_select_pic_scan);
                if (pickPictureCard != null) {
                    id = R.id.framelayout_ad_home;
                    FrameLayout frameLayout = view.findViewById(R.id.framelayout_ad_home);
                    if (frameLayout != null) {
                        id = R.id.lottieScanButton;
                        LottieAnimationView lottieView = view.findViewById(R.id.lottieScanButton);
                        if (lottieView != null) {
                            id = R.id.toolBar;
                            Toolbar toolbar = view.findViewById(R.id.toolBar);
                            if (toolbar != null) {
                                return new CardGroupBinding((LinearLayout) view, makeCodeCard, scanCard, pickPictureCard, frameLayout, lottieView, toolbar);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the full resource name of
        // that id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Handle the scan and picture selection results
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed activities, and results without an Intent, are ignored for both
        // request codes.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        switch (requestCode) {
            case 101: {
                // 101 is the request code CameraPermissionCallback uses to start ScanActivity.
                String result = data.getStringExtra("SCAN_RESULT");
                LogUtils.i(result);
                // The format arrives as an ordinal of BarcodeFormat, defaulting to 0 when absent. An
                // index outside BarcodeFormat.values() throws ArrayIndexOutOfBoundsException.
                int index = data.getIntExtra("BarcodeFormat", 0);
                showScanResult(BarcodeFormat.values()[index], result);
                break;
            }
            case 102: {
                // Path of the picture chosen for decoding
                String result = data.getStringArrayListExtra("result").get(0);
                if (TextUtils.isEmpty(result)) return;
                LogUtils.i(result);
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(context);
                }
                // Showing the dialog only when it is not already visible keeps a second pick from
                // re-showing a dialog that is still up.
                if (!progressDialog.isShowing()) {
                    progressDialog.message = "\u89e3\u6790\u4e2d";
                    progressDialog.show();
                }
                // Decoding runs on a single background thread; onSuccess comes back on the main
                // thread, where the dialog and the UI are handled.
                ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Result>() {
                    @Override
                    public Result doInBackground() {
                        String filePath = result;
                        Map<DecodeHintType, Object> hints = DecodeFormatManager.ALL_HINTS;
                        Bitmap scanBitmap;
                        //开始对图像资源解码
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first decode reads only the picture's dimensions, without allocating
                        // pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath,options);
                        int width =  options.outWidth;
                        int height = options.outHeight;
                        //图片太大卡顿，压缩，系数越大压缩越狠
                        float be = width / (float)480;
                        int sampleSize = 1;
                        if (be > 1)
                            sampleSize = (int) be;
                        be = height / (float)640;
                        if (be > 1)
                            sampleSize = Math.max(sampleSize, (int) be);
                        if (sampleSize < 1)
                            sampleSize = 1;
                        options.inSampleSize = sampleSize;
                        options.inJustDecodeBounds = false;
                        scanBitmap = BitmapFactory.decodeFile(filePath,options);
                        // A file the decoder cannot read gives no bitmap: reported like a picture
                        // with no code.
                        if (scanBitmap == null) return null;
                        // The dimensions are read again because sampling changed them.
                        width = scanBitmap.getWidth();
                        height = scanBitmap.getHeight();
                        // One ARGB int per pixel, for width * height entries.
                        int[] pixels = new int[width * height];
                        // Read the pixels of the picture into a luminance source
                        scanBitmap.getPixels(pixels,0,scanBitmap.getWidth(),0,0,scanBitmap.getWidth(),scanBitmap.getHeight());
                        LuminanceSource source = new RGBLuminanceSource(width,height,pixels);
                        CropDecoder decoder = new CropDecoder();
                        Result decoded;
                        try {
                            // Hints covering all formats are applied before the decode attempts.
                            decoder.reader.setHints(hints);
                            decoded = decoder.decodeInternal(source, true);
                            // A hit on the original source returns at once; the finally block
                            // still resets the reader.
                            if (decoded != null) return decoded;
                            // Second attempt on the source's derived form
                            decoded = decoder.decodeInternal(source.invert(), true);
                        } catch (Exception e) {
                            // Any exception yields null and so the not-found toast. If the first
                            // attempt throws, the inverted attempt is skipped.
                            decoded = null;
                            com.king.zxing.util.LogUtils.w(e.getMessage());
                        } finally {
                            decoder.reader.reset();
                        }
                        return decoded;
                    }

                    @Override
                    public void onSuccess(Result decodeResult) {
                        // The dialog is dismissed whether or not a code was found.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Null stands both for an unreadable picture and for a picture with no
                        // code.
                        if (decodeResult != null) {
                            String content = decodeResult.getText();
                            LogUtils.i(content);
                            showScanResult(decodeResult.getBarcodeFormat(), content);
                        } else {
                            ToastUtils.showShort("\u672a\u89e3\u6790\u5230\u4e8c\u7ef4\u7801\u6216\u6761\u5f62\u7801");
                        }
                    }
                });
                break;
            }
        }
    }

    public final void showScanResult(BarcodeFormat barcodeFormat, String content) {
        // Ordinal 11 of BarcodeFormat (QR_CODE) opens the result screen; every other format shows
        // the barcode dialog.
        if (barcodeFormat.ordinal() == 11) {
            QrcodeResultActivity.start(context, content);
        } else {
            new BarCodeDialog(context, content).show();
        }
    }
}
