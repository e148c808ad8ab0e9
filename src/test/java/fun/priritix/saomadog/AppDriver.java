package fun.priritix.saomadog;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.main.prefs.PrefsStore;

import backend.BackendServer;

import com.blankj.utilcode.util.SPUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import fun.priritix.saomadog.ui.main.MainActivity;
import fun.priritix.saomadog.ui.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.api.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user would, for the tests: the stand-in server, the start from the launcher,
 * the main looper, toasts, and pictures of codes.
 */
public final class AppDriver {

    /**
     * Clears the app's settings, starts the stand-in server once and points the app's client at it;
     * call it first (before MainActivity starts its update check).
     */
    public static String serve() throws IOException {
        // blankj keeps the app's settings in a static cache that outlives each test's application:
        // every test starts as a fresh install.
        SPUtils.getInstance().clear();
        String url = BackendServer.start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, url);
        return url;
    }

    /**
     * Runs the main looper until the update check's dialog shows (the stand-in server names a
     * newer version) and returns it.
     */
    public static AlertDialog awaitUpdateDialog() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) return (AlertDialog) dialog;
            Thread.sleep(10);
        }
        throw new AssertionError("no update dialog");
    }

    /**
     * Starts the launcher with reading pictures allowed and the privacy policy agreed before, and
     * returns the main screen it opens, once the user has put off the update it offers.
     */
    public static MainActivity startMain() throws Exception {
        serve();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        PrefsStore.put("tipagreeysxy", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        awaitUpdateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The tests then see only the dialogs that come after.
        ShadowDialog.reset();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text of the latest toast; blankj's toasts carry it in their own view.
     */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return findText(toast.getView());
    }

    private static String findText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    /**
     * A picture of the code, black on a white square with a margin, saved as a PNG file.
     */
    public static File codePicture(String text, BarcodeFormat format, File file) throws Exception {
        int size = 600;
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, size * 3 / 5, format == BarcodeFormat.QR_CODE ? size * 3 / 5 : size / 4);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        int left = (size - matrix.getWidth()) / 2, top = (size - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) bitmap.setPixel(left + x, top + y, Color.BLACK);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
