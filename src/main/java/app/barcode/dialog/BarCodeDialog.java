/*
 * Shows a barcode string as a rendered CODE_128 image in a dialog and lets the user copy it or
 * look up the product. initData checks the code, draws the image on a background thread and sets
 * the caption, while initView wires the animation and the two click listeners. The fields
 * queryFinished, errorMessage and queryResult are shared state: QueryBarCodeClickListener resets
 * them, BarCodeQueryObserver fills them, and the animation's repeat callback reads them to end the
 * lookup.
 */
package app.barcode.dialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.king.zxing.util.LogUtils;

import app.dateformat.CommonUtils;
import app.main.base.BaseDialog;
import app.ui.binding.LottieStatusBinding;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.bean.BarCodeQueryResult;
import fun.priritix.saomadog.ui.goods.GoodsDetailsActivity;

public class BarCodeDialog extends BaseDialog {
    public String barCode;
    /**
     * Set true by BarCodeQueryObserver once an outcome is stored and reset to false before each
     * query; the animation keeps looping until it sees true.
     */
    public boolean queryFinished;
    /**
     * A non-empty value wins over queryResult when the outcome is shown.
     */
    public String errorMessage;
    /**
     * Sent to GoodsDetailsActivity only when errorMessage is empty.
     */
    public BarCodeQueryResult queryResult;

    public BarCodeDialog(Context context, String barCode) {
        super(context);
        this.barCode = barCode;
    }

    @Override
    public androidx.viewbinding.ViewBinding createBinding() {
        // 加载对话框布局，并创建视图绑定对象
        View view = getLayoutInflater().inflate(R.layout.dialog_barcodedisplay, null, false);
        // id always names the view being looked up, so the first lookup that returns null leaves
        // its ID here for the exception message below.
        int id = R.id.iv_barCode;
        ImageView barCodeImage = view.findViewById(R.id.iv_barCode);
        if (barCodeImage != null) {
            id = R.id.lottie_scan;
            LottieAnimationView animationView = view.findViewById(R.id.lottie_scan);
            if (animationView != null) {
                id = R.id.tv_barCode;
                TextView barCodeText = view.findViewById(R.id.tv_barCode);
                if (barCodeText != null) {
                    id = R.id.tv_copyBarCode;
                    TextView copyBarCodeText = view.findViewById(R.id.tv_copyBarCode);
                    if (copyBarCodeText != null) {
                        id = R.id.tv_lookGoods;
                        TextView lookGoodsText = view.findViewById(R.id.tv_lookGoods);
                        if (lookGoodsText != null) {
                            // The root is cast to LinearLayout, so the layout's root must be one;
                            // the two text actions are passed as look-goods first, then copy.
                            return new LottieStatusBinding((LinearLayout) view, barCodeImage, animationView, barCodeText, lookGoodsText, copyBarCodeText);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void initData() {
        // Length and check digit are only warned about with a toast; the image, caption and lookup
        // still go ahead.
        if (barCode.length() != 13) {
            ToastUtils.showShort("该条码长度有误");
        } else if (CommonUtils.getCheckDigit(barCode) != barCode.charAt(barCode.length() - 1) - '0') {
            ToastUtils.showShort("条码校验失败");
        }
        // Encoding runs off the UI thread, and onSuccess later sets the image view from the
        // result.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                Bitmap bitmap = null;
                // An empty code yields a null bitmap, which onSuccess reports with a failure
                // toast.
                if (!TextUtils.isEmpty(barCode)) {
                    MultiFormatWriter writer = new MultiFormatWriter();
                    try {
                        // 生成 CODE_128 条码矩阵，并逐像素转换为黑白位图
                        BitMatrix matrix = writer.encode(barCode, BarcodeFormat.CODE_128, 800, 300, null);
                        // Width and height are read back from the matrix rather than taken from
                        // the 800×300 request.
                        int width = matrix.getWidth();
                        int height = matrix.getHeight();
                        int[] pixels = new int[width * height];
                        for (int y = 0; y < height; y++) {
                            // Rows are stored one after another, so with width 800, pixel (5, 2)
                            // lands at 2 × 800 + 5 = 1605.
                            int offset = y * width;
                            for (int x = 0; x < width; x++) {
                                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                            }
                        }
                        Bitmap created = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // Stride equals width because the array holds tightly packed rows.
                        created.setPixels(pixels, 0, width, 0, 0, width, height);
                        bitmap = created;
                    } catch (WriterException e) {
                        LogUtils.w(e.getMessage());
                    }
                }
                return bitmap;
            }

            @Override
            public void onSuccess(Bitmap result) {
                if (result != null) {
                    ((LottieStatusBinding) binding).barCodeImage.setImageBitmap(result);
                } else {
                    ToastUtils.showShort("条码生成失败");
                }
            }
        });
        // 设置标题文本
        ((LottieStatusBinding) binding).barCodeText.setText(barCode);
    }

    @Override
    public void initView() {
        ((LottieStatusBinding) binding).animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // The outcome is checked only at each loop boundary, so it shows up to one
                // animation cycle after the query ends.
                if (queryFinished) {
                    ((LottieStatusBinding) binding).animationView.cancelAnimation();
                    ((LottieStatusBinding) binding).animationView.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.showShort(errorMessage);
                    } else if (queryResult != null) {
                        // queryResult travels as an intent extra under the key
                        // "BarCodeQueryResult".
                        var intent = new Intent(context, GoodsDetailsActivity.class);
                        intent.putExtra("BarCodeQueryResult", queryResult);
                        context.startActivity(intent);
                    }
                    // Undoes the lock set when the lookup started, so the dialog can be closed
                    // again.
                    setCancelable(true);
                    setCanceledOnTouchOutside(true);
                }
            }
        });

        // 点击复制条码
        ((LottieStatusBinding) binding).copyBarCodeText.setOnClickListener(new CopyBarCodeListener(this));
        // 点击查询商品
        ((LottieStatusBinding) binding).lookGoodsText.setOnClickListener(new QueryBarCodeClickListener(this));
    }
}
