/*
 * setUp writes four pictures into a DCIM folder under the app's external files dir: a QR code, an
 * EAN-13 code, a blank white image and a colour-inverted QR code. It registers them with
 * PhotoPickerActivityTest.devicePictures, so the picker shows them in that order. pick drives one
 * choice through the real picker and back into Home, then waits for the loading dialog to close.
 * Each test then checks what Home did with the result: the QR result screen, the barcode dialog,
 * or a toast. One test bypasses the picker and hands a non-image file to the fragment's
 * onActivityResult.
 */
package app.main.listeners.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.barcode.dialog.BarCodeDialog;
import app.barcode.dialog.loading.LoadingDialog;
import app.gallery.picker.PhotoPickerActivity;
import app.gallery.picker.PhotoPickerActivityTest;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.zxing.BarcodeFormat;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.AppDriver;
import fun.priritix.saomadog.ui.main.MainActivity;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home's "pick a picture" card, from the launcher: the picker lists the device's pictures, the
 * chosen one is decoded and routed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePicturePickTest {

    @Before
    public void setUp() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        File qr = AppDriver.codePicture("https://example.com/qr", BarcodeFormat.QR_CODE, new File(dir, "qr.png"));
        File ean = AppDriver.codePicture("6901234567892", BarcodeFormat.EAN_13, new File(dir, "ean.png"));
        Bitmap blank = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // The same QR code white on black.
        Bitmap inverted = BitmapFactory.decodeFile(AppDriver.codePicture("white on black", BarcodeFormat.QR_CODE, new File(dir, "w.png")).getPath());
        // Reads 600 by 600 pixels, which relies on codePicture producing a picture at least that
        // large.
        int[] pixels = new int[600 * 600];
        inverted.getPixels(pixels, 0, 600, 0, 0, 600, 600);
        // XOR with 0x00ffffff flips red, green and blue and keeps alpha, turning black modules
        // white on a black ground; for example, opaque black 0xff000000 becomes 0xffffffff.
        for (int i = 0; i < pixels.length; i++) pixels[i] ^= 0x00ffffff;
        inverted = Bitmap.createBitmap(pixels, 600, 600, Bitmap.Config.ARGB_8888);
        // The path order sets the grid order the tests use: 0 QR, 1 EAN-13, 2 blank, 3 inverted.
        PhotoPickerActivityTest.devicePictures(qr.getPath(), ean.getPath(), save(blank, new File(dir, "blank.png")), save(inverted, new File(dir, "inverted.png")));
    }

    /**
     * Writes a lossless PNG and returns its path for devicePictures.
     */
    static String save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Clicks Home's card, chooses the picture at index in the picker, and hands the result back to Home. */
    static void pick(MainActivity main, int index) throws Exception {
        main.findViewById(R.id.cv_select_pic_scan).performClick();
        AppDriver.idle();
        Intent toPicker = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), toPicker.getComponent().getClassName());
        // The card's intent is only recorded, so the picker is built from it here.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, toPicker).setup().get();
        AppDriver.idle();
        RecyclerView grid = picker.findViewById(R.id.rvPhotos);
        // Four children: every picture from setUp is bound in the grid.
        assertEquals(4, grid.getChildCount());
        grid.getChildAt(index).performClick();
        // A single click chooses and finishes the picker; its result code and intent are then
        // handed to Home with receiveResult.
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Dialog loading = ShadowDialog.getLatestDialog();
        // Receiving the result shows the LoadingDialog right away with the asserted message,
        // before the decode has run.
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals("\u89e3\u6790\u4e2d", ((TextView) loading.findViewById(R.id.messageText)).getText().toString());
        // The decode runs on blankj's single thread; a task queued after it ends after it.
        ThreadUtils.getSinglePool().submit(() -> { }).get();
        // Idling the main looper lets the posted outcome run and dismiss the dialog.
        AppDriver.idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void decodedPicksOpenTheQrScreenOrTheBarcodeDialog() throws Exception {
        MainActivity main = AppDriver.startMain();
        pick(main, 0);
        Intent qr = shadowOf(main).getNextStartedActivity();
        assertEquals(QrcodeResultActivity.class.getName(), qr.getComponent().getClassName());
        // The decoded text arrives in the QR screen's "result" extra.
        assertEquals("https://example.com/qr", qr.getStringExtra("result"));

        pick(main, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BarCodeDialog && dialog.isShowing());
        // An EAN-13 result shows BarCodeDialog with the digits in tv_barCode instead of opening a
        // screen.
        assertEquals("6901234567892", ((TextView) dialog.findViewById(R.id.tv_barCode)).getText().toString());
    }

    @Test
    public void aPictureWithNoCodeToasts() throws Exception {
        MainActivity main = AppDriver.startMain();
        pick(main, 2);
        // The blank picture yields no code: the toast text is checked, and no activity starts.
        assertEquals("\u672a\u89e3\u6790\u5230\u4e8c\u7ef4\u7801\u6216\u6761\u5f62\u7801", AppDriver.latestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFileThatIsNoPictureToastsAndTheLoadingCloses() throws Exception {
        MainActivity main = AppDriver.startMain();
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        // Plain text under a .png name, so the file cannot be decoded as a picture at all.
        Files.write(text.toPath(), "not a picture".getBytes());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(text.getPath());
        // Delivers the path straight to Home's first fragment under request code 102 in the
        // "result" string list, bypassing the picker.
        main.fragments.get(0).onActivityResult(102, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        ThreadUtils.getSinglePool().submit(() -> { }).get();
        AppDriver.idle();
        // The failed decode still closes the loading dialog and shows the same toast as a picture
        // with no code.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("\u672a\u89e3\u6790\u5230\u4e8c\u7ef4\u7801\u6216\u6761\u5f62\u7801", AppDriver.latestToast());
    }

    @Test
    public void aWhiteOnBlackCodeIsReadFromTheInvertedPicture() throws Exception {
        MainActivity main = AppDriver.startMain();
        pick(main, 3);
        // The inverted picture reads as the same text, so the decode handles white on black.
        assertEquals("white on black", shadowOf(main).getNextStartedActivity().getStringExtra("result"));
    }
}
