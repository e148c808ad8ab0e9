/*
 * Shows a text string in an editable field and renders it as a QR code image, with options to add
 * a picked logo and to build a barcode from typed digits. start() passes the text as the "result"
 * extra; initData puts it in the field, offers to open it when it looks like a URL, and requests a
 * full-screen video ad. Each edit of the field copies the text into resultText and calls
 * generateQrCode, which encodes on a single background thread and sets the bitmap on the image
 * view. A logo returned under request code 201 is rounded, kept in logoBitmap and drawn into every
 * later code. The toolbar's non-home item opens a digit input that leads to a barcode dialog.
 */
package fun.priritix.saomadog.ui.qrcode;

import app.dateformat.CommonUtils;
import app.goods.ui.AppDialog;

import app.ui.binding.QrcodeResultBinding;
import ui.dialog.MessageDialog;
import ui.dialog.InputDialog;
import ui.dialog.DialogListener;
import ui.dialog.InputListener;
import app.qrcode.handlers.FullScreenAdHandler;
import app.qrcode.handlers.SaveQrcodeClickListener;
import app.qrcode.handlers.OpenLinkAction;
import app.qrcode.handlers.MoreMenuClickListener;
import app.qrcode.handlers.QrcodeMoreClickListener;
import app.barcode.dialog.BarCodeDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.hjq.widget.view.RegexEditText;
import com.king.zxing.util.LogUtils;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 二维码结果页面
 * */
@SuppressWarnings("ConstantConditions")
public class QrcodeResultActivity extends BaseActivity {

    /**  识别结果  */
    public String resultText;

    /**
     * Null means no logo is drawn. onActivityResult fills it, and generateQrCode reads it when its
     * background task starts.
     */
    public Bitmap logoBitmap = null;
    public String imagePath;
    public boolean adLoaded;
    public int themeColor;
    /** logo圆角（dp） */
    public int cornerRadius = 8;
    public int padding = 6;


    /** 二维码尺寸（dp） */
    public int qrSizeDp = 180;

    /** 二维码颜色 */
    public int qrColor = Color.BLACK;
    /** logo边框宽度、颜色，是否已加边框 */
    public int borderWidth;
    public int borderColor = Color.WHITE;
    public boolean hasBorder;
    public TTAdNative mTTAdNative;
    public TTFullScreenVideoAd mttFullVideoAd;


    /**
     * The text goes under the "result" key that initData reads back. Android requires
     * FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity context, so the flag
     * is added only in that case.
     */
    public static void start(Context context, String content){
        Intent intent = new Intent(context, QrcodeResultActivity.class);
        intent.putExtra("result", content);
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public ViewBinding getBinding() {
        // The layout is inflated without a parent. Its root must be a LinearLayout because of the
        // cast below.
        View view = getLayoutInflater().inflate(R.layout.activity_qrcode_result, null, false);
        // 记录当前查找的控件ID，缺失时用于异常信息
        int missingId = R.id.cd_iv_qr;
        CardView cardView = view.findViewById(R.id.cd_iv_qr);
        if (cardView != null) {
            missingId = R.id.et_result;
            RegexEditText resultInput = view.findViewById(R.id.et_result);
            if (resultInput != null) {
                missingId = R.id.iv_more_qrcode;
                ImageView moreQrcodeView = view.findViewById(R.id.iv_more_qrcode);
                if (moreQrcodeView != null) {
                    missingId = R.id.iv_more_result;
                    ImageView moreResultView = view.findViewById(R.id.iv_more_result);
                    if (moreResultView != null) {
                        missingId = R.id.iv_qrcode;
                        ImageView qrcodeView = view.findViewById(R.id.iv_qrcode);
                        if (qrcodeView != null) {
                            missingId = R.id.tv_qrcode_gen_tips;
                            TextView genTipsView = view.findViewById(R.id.tv_qrcode_gen_tips);
                            if (genTipsView != null) {
                                // This is reached only when all six lookups succeed. The toolbar
                                // is not part of the binding, so initData looks it up again from
                                // rootView.
                                return new QrcodeResultBinding((LinearLayout) view, cardView, resultInput,
                                        moreQrcodeView, moreResultView, qrcodeView, genTipsView);
                            }
                        }
                    }
                }
            }
        }
        // This is reached as soon as any lookup returns null. Later lookups are skipped, so
        // missingId names the first view that was not found.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void initData(){
        setSupportActionBar(((QrcodeResultBinding) binding).rootView.findViewById(R.id.toolBar));
        // requireNonNull throws if no action bar was installed. The unchecked call on the next
        // line relies on this check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle("二维码");

        // resultText is the text that generateQrCode encodes, and typing in the field replaces it
        // later.
        resultText = getIntent().getStringExtra("result");
        ((QrcodeResultBinding) binding).resultInput.setText(resultText);
        // resolvePrimaryColor gives a color resource ID, and ContextCompat turns it into an ARGB
        // int.
        themeColor = ContextCompat.getColor(context, resolvePrimaryColor());


        // A WeChat official-account link gets only a toast. Any other URL gets a dialog that
        // cannot be dismissed without a button, and OpenLinkAction handles its confirm with this
        // activity.
        if (RegexUtils.isURL(resultText)){
            if (resultText.contains("weixin.qq.com/r/")){
                ToastUtils.showShort("检测到为微信公众号链接，请微信扫码打开");
            } else  {
                MessageDialog.Builder linkDialog = new MessageDialog.Builder(context);
// 消息内容
                linkDialog.messageTextView.setText("该二维码内容为网页链接，是否打开该网页？");
// 确定按钮监听
                linkDialog.listener = new OpenLinkAction(this);
// 是否能够被取消
                linkDialog.setCancelable(false) ;
                linkDialog.show();
            }
        }


        // 1. 创建TTAdNative对象
        mTTAdNative = CommonUtils.getAdManager().createAdNative(context);

        // 2. 构建AdSlot对象
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID") // 全屏视频广告代码位
                .setExpressViewAcceptedSize(500, 500) // 期望模板渲染尺寸
                .setSupportDeepLink(true) // 是否支持直接打开应用
                .setOrientation(1) // 视频方向
                .build();

        // 3. 加载广告（需实现TTAdNative.FullScreenVideoAdListener接口）
        mTTAdNative.loadFullScreenVideoAd(adSlot, new FullScreenAdHandler(this));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void initView() {
        ((QrcodeResultBinding) binding).resultInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The text is read from the field rather than from s. Every change with non-empty text
            // queues a new encode. An empty field only hides the image, and INVISIBLE keeps its
            // layout space.
            @Override
            public void afterTextChanged(Editable s) {
                String input = ((QrcodeResultBinding) binding).resultInput.getText().toString();
                if (!TextUtils.isEmpty(input)){
                    resultText = input;
                    generateQrCode();
                } else {
                    ((QrcodeResultBinding) binding).qrcodeImage.setVisibility(View.INVISIBLE);
                }
            }
        });
        ((QrcodeResultBinding) binding).moreResultIcon.setOnClickListener(new MoreMenuClickListener(this));
        ((QrcodeResultBinding) binding).moreQrcodeIcon.setOnClickListener(new QrcodeMoreClickListener(this));
        ((QrcodeResultBinding) binding).qrcodeImage.setOnClickListener(new SaveQrcodeClickListener(this));
    }

    /**
     * 生成二维码
     */
    public final void generateQrCode() {
        ((QrcodeResultBinding) binding).genTipsText.setVisibility(View.GONE);
        if (TextUtils.isEmpty(resultText))return;

        // executeBySingle runs tasks one after another on one shared thread, so rapid edits finish
        // in the order they were queued. onSuccess is then delivered on the main thread.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Bitmap>(){
            @Override
            public Bitmap doInBackground() {
                // The fields are copied once so the whole encode uses one consistent text, size,
                // logo and color.
                String text = resultText;
                // For example, 180 dp becomes 540 px on a density-3 screen.
                int bitmapSize = ConvertUtils.dp2px(qrSizeDp);
                Bitmap logo = logoBitmap;
                int color = qrColor;
                Map<EncodeHintType, Object> hints = new HashMap<>();
                // UTF-8 lets non-ASCII text such as Chinese encode correctly. Level H is the
                // highest error correction, about 30% recovery, which leaves room for a logo
                // covering the center. MARGIN 1 keeps a one-module quiet zone.
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(EncodeHintType.MARGIN, 1);

                Bitmap bitmap;
                try {
                    // QRCodeWriter scales the module grid to the requested pixel size. It throws
                    // when the text cannot be encoded, and that lands in the catch below.
                    BitMatrix bitMatrix = new QRCodeWriter().encode(
                            text,
                            BarcodeFormat.QR_CODE,
                            bitmapSize,
                            bitmapSize,
                            hints
                    );

                    // 生成基础二维码
                    int[] pixels = new int[bitmapSize * bitmapSize];
                    // Pixels are stored row by row at index y * size + x. For example, with size
                    // 540, x=10 and y=2 gives index 1090.
                    for (int y = 0; y < bitmapSize; y++) {
                        for (int x = 0; x < bitmapSize; x++) {
                            if (bitMatrix.get(x, y)) {
                                pixels[y * bitmapSize + x] = color;
                            } else {
                                // Light modules are always white, whatever qrColor is set to.
                                pixels[y * bitmapSize + x] = Color.WHITE;
                            }
                        }
                    }

                    bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, bitmapSize, 0, 0, bitmapSize, bitmapSize);

                    // 添加 Logo
                    if (logo != null) {
                        // addLogo returns a bitmap that replaces the plain code. The 0.25f
                        // argument is passed unchanged.
                        bitmap = QrLogoHelper.addLogo(bitmap, logo, 0.25f);
                    }

                } catch (Exception e) {
                    // Any failure is only logged, and the null result hides the image in
                    // onSuccess.
                    LogUtils.w(e.getMessage());
                    bitmap = null;
                }

                return bitmap;
            }


            @Override
            public void onSuccess(Bitmap result) {
                // A text the writer cannot encode leaves the image hidden, as empty text does.
                ((QrcodeResultBinding) binding).qrcodeImage.setVisibility(result == null ? View.INVISIBLE : View.VISIBLE);
                ((QrcodeResultBinding) binding).qrcodeImage.setImageBitmap(result);
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return that carries data is handled.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Request code 201 carries a list of picked paths under "result", and the first path
            // is used as the logo.
            if (requestCode == 201) {
                ArrayList<String> result = data.getStringArrayListExtra("result");
                imagePath = result.get(0);
                // The corner radius is converted from dp to px, so 8 dp becomes 24 px at density
                // 3. The code is then regenerated with the new logo.
                logoBitmap = ImageUtils.getBitmap(imagePath);

                // 设置圆角（可调整半径）
                logoBitmap = ImageUtils.toRoundCorner(logoBitmap, ConvertUtils.dp2px(cornerRadius)); // 8dp圆角
                generateQrCode();
            }
        }
    }

    /**
     * 创建菜单：
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 添加菜单项
        menu.add("条码生成");
        // menu.add with only a title gives the item ID 0. That is why onOptionsItemSelected
        // handles it in the default branch.
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.getItem(0).setIcon(R.drawable.ic_barcode);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * 菜单点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes to the superclass. Every other item opens the barcode digit input.
        switch (item.getItemId()) {
            case android.R.id.home:
                return super.onOptionsItemSelected(item);
            default:
                // The regex and TYPE_CLASS_NUMBER limit input to digits. With autoDismiss false
                // the dialog stays open after a confirm, so each branch below dismisses it
                // explicitly.
                InputDialog.Builder builder = new InputDialog.Builder(context);
// 内容
                builder.setInputText("");
// 输入框提示
                builder.inputView.setHint("请输入条码数字串");
// 文本过滤正则表达式
                builder.inputView.setInputRegex("\\d*");
// 是否自动关闭
                builder.autoDismiss = false;
                builder.inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
// 确定按钮监听
                builder.listener = new InputListener(){
                    @Override
                    public void onConfirm(AppDialog dialog, String text) {
                        // Empty input only shows a toast and leaves the input dialog open for
                        // another try.
                        if (TextUtils.isEmpty(text)){
                            ToastUtils.showShort("请输入条码");
                        }else  if (text.length() == 12){
                            dialog.dismiss();
                            MessageDialog.Builder messageBuilder = new MessageDialog.Builder(context);
// 消息内容
                            messageBuilder.messageTextView.setText("您已输入条码前12位，是否自动生成校验位？");
// 确定按钮监听
                            messageBuilder.listener = new DialogListener() {
                                @Override
                                public void onConfirm(AppDialog dialog) {
                                    dialog.dismiss();
                                    // The value from CommonUtils.getCheckDigit is appended after the 12
                                    // entered digits. Cancel shows the digits exactly as entered.
                                    new BarCodeDialog(context, text + CommonUtils.getCheckDigit(text)).show();
                                }

                                @Override
                                public void onCancel(AppDialog dialog) {
                                    dialog.dismiss();
                                    new BarCodeDialog(context, text).show();
                                }
                            };
                            messageBuilder.show();

                        }else {
                            // Any other length, for example 8 or 13 digits, goes to BarCodeDialog
                            // exactly as typed.
                            dialog.dismiss();
                            new BarCodeDialog(context, text).show();
                        }
                    }

                    @Override
                    public void onCancel(AppDialog dialog) {
                        // Cancel closes the input without showing a barcode.
                        dialog.dismiss();
                    }
                };
                builder.show();
        }
        // Returning true marks the non-home item as handled.
        return true;
    }



}
