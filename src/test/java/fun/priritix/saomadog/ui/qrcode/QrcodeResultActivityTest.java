/*
 * Robolectric tests for the QR code screen, opened from the launcher either by Home's make-code
 * card or by a scan result. They run with native graphics so bitmaps hold real pixels. Each test
 * opens the screen, types or injects text, and uses redraw to wait for the code that is drawn off
 * the main thread. It then decodes the bitmap with ZXing to show the content survived each change
 * of size, colour or logo. Popup menus are driven through their ListView and colour pickers by
 * touches on the wheel. The app's own dialogs are found by scanning the shown dialogs for the
 * newest one still showing, and picker and share results are replayed through the activity shadow.
 */
package fun.priritix.saomadog.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.gallery.picker.PhotoPickerActivity;
import app.goods.ui.AppDialog;
import app.main.listeners.fragment.HomeFragment;

import com.blankj.utilcode.util.ConvertUtils;
import com.flask.colorpicker.ColorPickerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.AppDriver;
import fun.priritix.saomadog.ui.activity.BrowserActivity;
import fun.priritix.saomadog.ui.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The QR code screen, opened from the launcher: Home's "make code" card, or a scanned QR code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeResultActivityTest {

    @Test
    public void typingRedrawsTheCodeAtEachSizeAndTheAdShows() throws Exception {
        QrcodeResultActivity activity = makeCode();
        // Opening the screen also shows an ad dialog, and the first TextView found in its window
        // carries the asserted text.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("AD YOUR_AD_CODE_ID", findText(ad.getWindow().getDecorView()));

        // Decoding shows the content matches the typed text. The default width is 180dp converted
        // to pixels, the same width the middle size item gives below.
        Bitmap code = redraw(activity, () -> type(activity, "hello"));
        assertEquals("hello", decode(code));
        // The generation hint is hidden once there is text to encode.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_qrcode_gen_tips).getVisibility());
        assertEquals(ConvertUtils.dp2px(180), code.getWidth());
        assertEquals("hello world", decode(redraw(activity, () -> type(activity, "hello world"))));
        // emptied: the code is hidden
        type(activity, "");
        assertEquals(View.INVISIBLE, qrView(activity).getVisibility());

        redraw(activity, () -> type(activity, "size"));
        // Each pair is a size item and its expected width in dp: big 280, small 120, middle 180.
        // Every size still decodes to the same text.
        int[][] sizes = {{R.id.menuitem_qrcode_size_big, 280}, {R.id.menuitem_qrcode_size_small, 120}, {R.id.menuitem_qrcode_size_middle, 180}};
        for (int[] size : sizes) {
            code = redraw(activity, () -> imageMenu(activity, size[0]));
            assertEquals(ConvertUtils.dp2px(size[1]), code.getWidth());
            assertEquals("size", decode(code));
        }
    }

    @Test
    public void aPickedForegroundColourRedrawsTheCodeInIt() throws Exception {
        QrcodeResultActivity activity = makeCode();
        redraw(activity, () -> type(activity, "colour"));
        imageMenu(activity, R.id.menuitem_qrcode_color_for);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        int colour = tapColour(picker);
        Bitmap code = redraw(activity, () -> picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals("colour", decode(code));
        // Every pixel must be plain white or exactly the picked colour, with no blended edges. At
        // least one pixel in the picked colour shows the colour was applied.
        int[] pixels = pixels(code);
        int coloured = 0;
        for (int pixel : pixels) {
            assertTrue(pixel == Color.WHITE || pixel == colour);
            if (pixel == colour) coloured++;
        }
        assertTrue(coloured > 0);
    }

    @Test
    public void aPickedLogoSitsInTheMiddleTakesABorderAndACornerRadiusAndGoes() throws Exception {
        QrcodeResultActivity activity = makeCode();
        Bitmap plain = redraw(activity, () -> type(activity, "logo"));
        // The logo is expected to span a quarter of the code, centred. For example, a 400px code
        // gives a 100px logo whose left edge is at (400 - 100) / 2 = 150.
        int side = plain.getWidth(), logoSide = side / 4, left = (side - logoSide) / 2;
        // without a logo the menu offers only to add one
        openImageMenu(activity);
        // Index 4, the fifth item, is the add entry. The delete, border and radius entries are
        // absent until a logo is set.
        assertEquals("添加图标", menuTitles().get(4));
        assertFalse(menuTitles().contains("删除图标") || menuTitles().contains("图标边框") || menuTitles().contains("图标圆角"));
        clickMenu(R.id.menuitem_qrcode_icon);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        // the picker hands back the cropped picture, 74dp square; cancelled, nothing changes
        File logo = new File(activity.getCacheDir(), "logo.png");
        Bitmap blue = Bitmap.createBitmap(ConvertUtils.dp2px(74), ConvertUtils.dp2px(74), Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(logo)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(logo.getPath());
        Intent picked = new Intent().putStringArrayListExtra("result", paths);
        // A cancel carrying the same data must leave logoBitmap null, so only the result code
        // decides whether the logo is taken.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, picked);
        assertNull(activity.logoBitmap);
        Bitmap code = redraw(activity, () -> shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked));
        // a quarter of the width, centred
        assertEquals(Color.BLUE, code.getPixel(left + 1, side / 2));
        assertEquals(Color.BLUE, code.getPixel(left + logoSide - 2, side / 2));
        assertEquals(plain.getPixel(left - 2, side / 2), code.getPixel(left - 2, side / 2));
        assertEquals("logo", decode(code));

        // border: width 20, then a colour from the picker; the width dialog closes
        imageMenu(activity, R.id.menuitem_qrcode_icon_border);
        // After the width dialog confirms, a colour picker opens. The border is sampled two pixels
        // inside the logo's top edge and five pixels in from its corner, while the centre stays
        // blue.
        AppDialog widthDialog = latestAppDialog();
        ((TextView) widthDialog.findViewById(R.id.tv_input_message)).setText("20");
        widthDialog.findViewById(R.id.tv_ui_confirm).performClick();
        assertFalse(widthDialog.isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        int border = tapColour(picker);
        code = redraw(activity, () -> picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals(border, code.getPixel(side / 2, left + 2));
        assertEquals(Color.BLUE, code.getPixel(side / 2, side / 2));
        assertEquals(border, code.getPixel(left + 5, left + 5));

        // corner radius 37: a round logo, still bordered; the dialog closes
        imageMenu(activity, R.id.menuitem_qrcode_icon_cornerRadius);
        AppDialog radiusDialog = latestAppDialog();
        ((TextView) radiusDialog.findViewById(R.id.tv_input_message)).setText("37");
        // A radius of 37 rounds the corners, so the corner sample five pixels in falls back to the
        // plain code's pixel. The top-edge midpoint keeps the border colour.
        code = redraw(activity, () -> radiusDialog.findViewById(R.id.tv_ui_confirm).performClick());
        assertFalse(radiusDialog.isShowing());
        assertEquals(plain.getPixel(left + 5, left + 5), code.getPixel(left + 5, left + 5));
        assertEquals(border, code.getPixel(side / 2, left + 2));

        // a width or radius beyond int range is ignored, as an empty one is
        for (int item : new int[]{R.id.menuitem_qrcode_icon_border, R.id.menuitem_qrcode_icon_cornerRadius}) {
            // Neither dialog's outcome is checked inside the loop. The field asserts after it show
            // that both values survived.
            imageMenu(activity, item);
            AppDialog tooBig = latestAppDialog();
            ((TextView) tooBig.findViewById(R.id.tv_input_message)).setText("99999999999");
            tooBig.findViewById(R.id.tv_ui_confirm).performClick();
        }
        // The oversized inputs replaced neither value, so they remain the 20 and 37 set earlier.
        assertEquals(20, activity.borderWidth);
        assertEquals(37, activity.cornerRadius);

        openImageMenu(activity);
        // With a logo set, the same slot becomes the replace entry.
        assertEquals("更换图标", menuTitles().get(4));
        Bitmap deleted = redraw(activity, () -> clickMenu(R.id.menuitem_qrcode_icon_del));
        // sameAs compares pixels, so deleting the logo must restore the first logo-free code
        // exactly, with no border or radius left behind.
        assertTrue(deleted.sameAs(plain));
    }

    @Test
    public void tappingTheCodeSavesItToPicturesAndSharesThatFile() throws Exception {
        // Mounted external storage lets getExternalFilesDir hand back a pictures folder for the
        // save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        QrcodeResultActivity activity = makeCode();
        redraw(activity, () -> type(activity, "save me"));
        // Tapping the code asks before saving. Confirming writes a single qr_<digits>.jpg whose
        // decoded content is the typed text.
        qrView(activity).performClick();
        AppDialog ask = latestAppDialog();
        ask.findViewById(R.id.tv_ui_confirm).performClick();

        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("qr_\\d+\\.jpg"));
        assertEquals("save me", decode(android.graphics.BitmapFactory.decodeFile(saved[0].getPath())));
        // A second dialog then names the saved path and offers to share the file.
        AppDialog offer = latestAppDialog();
        assertEquals("图片已保存至" + saved[0].getPath() + "，是否立即分享？",
                ((TextView) offer.findViewById(R.id.tv_message_message)).getText().toString());
        offer.findViewById(R.id.tv_ui_confirm).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI's last segment must be the saved file's name, tying the share to that
        // file.
        assertEquals(saved[0].getName(), stream.getLastPathSegment());
    }

    @Test
    public void copyAndShareTheText() throws Exception {
        QrcodeResultActivity activity = makeCode();
        redraw(activity, () -> type(activity, "some text"));
        // The result's more button opens a popup. Copy puts the text on the clipboard with a
        // toast, and share sends it as ACTION_SEND text.
        activity.findViewById(R.id.iv_more_result).performClick();
        clickMenu(R.id.menu_item_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("some text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制至剪贴板", AppDriver.latestToast());

        activity.findViewById(R.id.iv_more_result).performClick();
        clickMenu(R.id.menu_item_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("some text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aScannedLinkAsksToOpenInTheBrowserButAWeixinLinkOnlyToasts() throws Exception {
        // A link scan asks before opening, and confirming opens the in-app browser with the link
        // in the url extra.
        QrcodeResultActivity activity = scanned("https://example.com/page");
        AppDialog ask = latestAppDialog();
        assertEquals("该二维码内容为网页链接，是否打开该网页？", ((TextView) ask.findViewById(R.id.tv_message_message)).getText().toString());
        ask.findViewById(R.id.tv_ui_confirm).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.com/page", browser.getStringExtra("url"));

        scanned("http://weixin.qq.com/r/abcdef");
        // For this link no app dialog is showing; a toast is shown instead.
        assertNull(latestAppDialog());
        assertEquals("检测到为微信公众号链接，请微信扫码打开", AppDriver.latestToast());
    }

    /** Launcher -> Home -> make code. */
    private static QrcodeResultActivity makeCode() throws Exception {
        MainActivity main = AppDriver.startMain();
        main.findViewById(R.id.cv_make_code).performClick();
        // The card's click only records an intent on main. open replays it into a new QR screen.
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** Launcher -> Home, which got a QR code from a scan or a picked picture. */
    private static QrcodeResultActivity scanned(String text) throws Exception {
        MainActivity main = AppDriver.startMain();
        ((HomeFragment) main.fragments.get(0)).showScanResult(BarcodeFormat.QR_CODE, text);
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static QrcodeResultActivity open(Intent intent) {
        QrcodeResultActivity activity = Robolectric.buildActivity(QrcodeResultActivity.class, intent).setup().get();
        // Lets work posted while the activity starts run before the test inspects the screen.
        AppDriver.idle();
        return activity;
    }

    private static ImageView qrView(QrcodeResultActivity activity) {
        return activity.findViewById(R.id.iv_qrcode);
    }

    /**
     * Sets the text directly, with no key events. redraw after this shows the screen reacts to
     * text changes.
     */
    private static void type(QrcodeResultActivity activity, String text) {
        ((TextView) activity.findViewById(R.id.et_result)).setText(text);
    }

    /** Runs the action and waits until the code is drawn anew (it is drawn off the main thread). */
    private static Bitmap redraw(QrcodeResultActivity activity, Runnable action) throws Exception {
        // The old drawable is kept so that only a different drawable object ends the wait.
        Object before = qrView(activity).getDrawable();
        action.run();
        // Up to 1000 rounds of idle plus a 5 ms sleep, so at least five seconds of waiting.
        // Background drawing needs real time as well as main-thread idling to post its result
        // back.
        for (int i = 0; i < 1000; i++) {
            AppDriver.idle();
            Object now = qrView(activity).getDrawable();
            if (now != null && now != before) return ((BitmapDrawable) now).getBitmap();
            Thread.sleep(5);
        }
        throw new AssertionError("the code was not redrawn");
    }

    private static void openImageMenu(QrcodeResultActivity activity) {
        activity.findViewById(R.id.iv_more_qrcode).performClick();
    }

    private static void imageMenu(QrcodeResultActivity activity, int itemId) {
        openImageMenu(activity);
        clickMenu(itemId);
    }

    private static ListView menuList() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Handles both popup shapes: the content is either the ListView itself or a wrapper whose
        // first child is the list.
        return content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
    }

    /** Titles of the items the shown popup menu lists. */
    private static ArrayList<String> menuTitles() {
        ArrayList<String> titles = new ArrayList<>();
        ListView list = menuList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Taps the item of the shown popup menu, as the user does. */
    private static void clickMenu(int itemId) {
        ListView list = menuList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // A click at the matching position dispatches that item's selection as a user tap
                // would. The idle lets its effects land before returning.
                list.performItemClick(null, i, i);
                AppDriver.idle();
                return;
            }
        }
        // Reached when the item is absent, for example the logo entries before a logo is set.
        throw new AssertionError("the menu does not list " + itemId);
    }

    /** Taps a colour dot on the picker's wheel, right of the centre, and returns its colour. */
    private static int tapColour(AlertDialog picker) {
        AppDriver.idle();
        // Idling first lets the dialog lay out, so the wheel has a real size before touches are
        // placed on it.
        ColorPickerView wheel = find(picker.getWindow().getDecorView(), ColorPickerView.class);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down then up at three quarters of the width, on the middle row, lands right of the
            // wheel's centre. The asserts below require a colour other than white, the code's
            // background here, and other than black.
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, wheel.getWidth() * 0.75f, wheel.getHeight() / 2f, 0));
        }
        int colour = wheel.getSelectedColor();
        assertNotEquals(Color.BLACK, colour);
        assertNotEquals(Color.WHITE, colour);
        return colour;
    }

    private static AppDialog latestAppDialog() {
        AppDriver.idle();
        AppDialog latest = null;
        // The list is walked in the order dialogs were shown, so the last AppDialog still showing
        // wins. Closed ones are skipped, and null means none is open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AppDialog && dialog.isShowing()) latest = (AppDialog) dialog;
        }
        return latest;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that checks the view itself first, then returns the first match in
        // child order.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String findText(View view) {
        TextView text = find(view, TextView.class);
        // Returns null when the tree has no TextView.
        return text == null ? null : text.getText().toString();
    }

    private static int[] pixels(Bitmap bitmap) {
        // Pixels are read row by row as ARGB ints with a stride of the width, the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels(bitmap));
        // HybridBinarizer reduces luminance to black and white. decode throws when no code is
        // found, which fails the calling test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
