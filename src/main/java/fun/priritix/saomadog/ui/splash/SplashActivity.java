/*
 * The first screen. It picks the image-read permission that fits the Android version and goes
 * straight to MainActivity if that permission is already granted. Otherwise it shows an
 * explanation dialog that cannot be cancelled, and its only button hands the missing permissions
 * to PermissionDialogListener.
 */
package fun.priritix.saomadog.ui.splash;

import app.splash.listener.PermissionDialogListener;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import fun.priritix.saomadog.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：说明并申请读取图片的权限，然后进入主页
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> permissions = new ArrayList<>();
        // From Android 13 (TIRAMISU) on, reading images needs READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        String read = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, read) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(read);
        }
        if (permissions.isEmpty()) {
            startMain();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("识别相册图片中的二维码和条形码需要读取图片的权限")
                .setCancelable(false)
                .setPositiveButton("确定", new PermissionDialogListener(this, permissions))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1024 is acted on. grantResults is not checked, so a denial also leads
        // on to the main screen.
        if (requestCode == 1024) startMain();
    }

    public void startMain() {
        // finish removes the splash so that Back from the main screen does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
