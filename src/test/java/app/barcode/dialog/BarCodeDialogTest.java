/*
 * Drives barcode generation from the QR screen under Robolectric: opening the entry dialog from
 * the toolbar menu, entering digits, the check-digit offer, length and check-digit validation,
 * reading the drawn image back with ZXing, copying to the clipboard and the product look-up. The
 * static helpers open screens, type into the dialog and wait. waitFor polls because the image and
 * the look-up finish off the main thread, and each poll idles the main looper so posted results
 * land. Toasts are reset before every entry, so latestToast reflects only that step.
 */
package app.barcode.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import app.main.listeners.fragment.HomeFragment;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.AppDriver;
import fun.priritix.saomadog.ui.main.MainActivity;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Making a barcode on the QR screen ("条码生成"), its dialog's rules, copying it and looking up a
 * code the server does not hold.
 */
@RunWith(RobolectricTestRunner.class)
public class BarCodeDialogTest {

    @Test
    public void twelveDigitsTakeTheOfferedCheckDigitAndTheCodeIsCopied() throws Exception {
        QrcodeResultActivity qr = openQrScreen();
        Dialog input = openInput(qr);
        // Twelve digits prompt an offer for the thirteenth; the expected 2 fits EAN-13 weighting:
        // 6+0+2+4+6+8=26 plus 3×(9+1+3+5+7+9)=102 gives 128, and 130−128=2.
        enter(input, "690123456789");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("您已输入条码前12位，是否自动生成校验位？", text(offer, R.id.tv_message_message));
        offer.findViewById(R.id.tv_ui_confirm).performClick();
        AppDriver.idle();

        BarCodeDialog dialog = shownCode();
        assertEquals("6901234567892", text(dialog, R.id.tv_barCode));
        // No toast means the completed code passed validation.
        assertNull(AppDriver.latestToast());
        Result read = read(dialog);
        // Although the digits look like EAN-13, the image is drawn as Code 128.
        assertEquals(BarcodeFormat.CODE_128, read.getBarcodeFormat());
        assertEquals("6901234567892", read.getText());

        dialog.findViewById(R.id.tv_copyBarCode).performClick();
        assertEquals("6901234567892", clipboard());
        assertEquals("条码已复制至剪贴板", AppDriver.latestToast());
    }

    @Test
    public void entriesAreCheckedForEmptinessLengthAndCheckDigit() throws Exception {
        QrcodeResultActivity qr = openQrScreen();
        Dialog input = openInput(qr);
        enter(input, "");
        assertEquals("请输入条码", AppDriver.latestToast());
        // An empty entry only toasts; the entry dialog stays open and nothing is drawn.
        assertTrue(input.isShowing());

        enter(input, "6901234567892");
        BarCodeDialog right = shownCode();
        assertEquals("6901234567892", text(right, R.id.tv_barCode));
        assertNull(AppDriver.latestToast());

        // Last digit 1 instead of 2: the code is still drawn exactly as entered, but the
        // check-failure toast appears.
        enter(openInput(qr), "6901234567891");
        BarCodeDialog wrong = shownCode();
        assertEquals("条码校验失败", AppDriver.latestToast());
        assertEquals("6901234567891", read(wrong).getText());

        enter(openInput(qr), "690123456789");
        // Declining the offer draws the twelve digits unchanged and shows the length toast
        // instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).performClick();
        AppDriver.idle();
        assertEquals("690123456789", text(shownCode(), R.id.tv_barCode));
        assertEquals("该条码长度有误", AppDriver.latestToast());
    }

    @Test
    public void aScannedThirteenCharacterCodeEndingInALetterOnlyWarns() throws Exception {
        MainActivity main = AppDriver.startMain();
        ShadowToast.reset();
        ((HomeFragment) main.fragments.get(0)).showScanResult(BarcodeFormat.CODE_128, "ABC123456789X");
        AppDriver.idle();
        assertEquals("ABC123456789X", read(shownCode()).getText());
        assertEquals("条码校验失败", AppDriver.latestToast());
    }

    @Test
    public void aCodeTheServerDoesNotHoldShowsTheMessageAndALaterLookUpWaitsForItsAnswer() throws Exception {
        QrcodeResultActivity qr = openQrScreen();
        enter(openInput(qr), "6900000000007");
        BarCodeDialog dialog = shownCode();
        lookUp(dialog);
        // The toast shows the Throwable's toString, so the class name prefixes the message; no
        // activity starts and the loading animation is hidden again.
        assertEquals("java.lang.Throwable: 未查到该商品相关信息", AppDriver.latestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View loading = dialog.findViewById(R.id.lottie_scan);
        assertEquals(View.INVISIBLE, loading.getVisibility());

        // The answer to the next look-up is held back: its loading animation keeps going.
        ShadowToast.reset();
        // New-thread work goes to a TestScheduler that is never advanced, so the look-up never
        // answers; reset in finally restores the default schedulers.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> new TestScheduler());
        try {
            dialog.findViewById(R.id.tv_lookGoods).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(View.VISIBLE, loading.getVisibility());
            assertNull(AppDriver.latestToast());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /**
     * From the launcher, Home's "make a code" card opens the QR screen.
     */
    public static QrcodeResultActivity openQrScreen() throws Exception {
        MainActivity main = AppDriver.startMain();
        main.findViewById(R.id.cv_make_code).performClick();
        AppDriver.idle();
        // The card click only records a start intent under Robolectric, so the activity is built
        // from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        QrcodeResultActivity qr = Robolectric.buildActivity(QrcodeResultActivity.class, intent).setup().get();
        AppDriver.idle();
        return qr;
    }

    /**
     * The QR screen's menu item "条码生成" opens the entry dialog.
     */
    public static Dialog openInput(QrcodeResultActivity qr) {
        Toolbar toolbar = qr.findViewById(R.id.toolBar);
        // Checks the first menu item's title before firing it by id, so a reordered menu fails
        // here rather than opening something else.
        assertEquals("条码生成", toolbar.getMenu().getItem(0).getTitle().toString());
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        AppDriver.idle();
        return ShadowDialog.getLatestDialog();
    }

    public static void enter(Dialog input, String digits) {
        // Clears earlier toasts so latestToast shows only what this entry produced.
        ShadowToast.reset();
        ((TextView) input.findViewById(R.id.tv_input_message)).setText(digits);
        input.findViewById(R.id.tv_ui_confirm).performClick();
        AppDriver.idle();
    }

    /**
     * The barcode dialog on top, once its image is drawn.
     */
    public static BarCodeDialog shownCode() throws InterruptedException {
        BarCodeDialog dialog = (BarCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.iv_barCode);
        // The image is set after drawing finishes elsewhere, so the dialog is returned only once a
        // drawable exists.
        waitFor(() -> image.getDrawable() != null);
        return dialog;
    }

    /**
     * Taps "查询商品". Looping animations run only once under Robolectric and the dialog looks at
     * the answer when the loop repeats, so frames wait until the server's answer is in.
     */
    public static void lookUp(BarCodeDialog dialog) throws InterruptedException {
        // Pausing frames keeps the loop from reaching its repeat before queryFinished; after
        // unpausing, two seconds of looper time let the repeat run and handle the answer.
        ShadowChoreographer.setPaused(true);
        dialog.findViewById(R.id.tv_lookGoods).performClick();
        waitFor(() -> dialog.queryFinished);
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String clipboard() {
        ClipboardManager manager = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static Result read(BarCodeDialog dialog) throws Exception {
        // Copies the bitmap into ARGB ints for RGBLuminanceSource; MultiFormatReader tries every
        // format it knows and throws if none decodes.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_barCode)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 tries of 10 ms, about 10 s; on timeout it returns quietly and the caller's
        // assertions fail.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            AppDriver.idle();
        }
    }
}
