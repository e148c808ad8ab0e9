package app.main.listeners.fragment;

import app.ui.binding.CardGroupBinding;

import android.app.AlertDialog;
import android.content.Intent;

import com.blankj.utilcode.util.PermissionUtils;

import fun.priritix.saomadog.ui.scan.ScanActivity;

import java.util.List;

/**
 * Camera Permission Application Callback
 */
public class CameraPermissionCallback implements PermissionUtils.FullCallback {

    public final HomeFragment fragment;

    public CameraPermissionCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Application Denied Callback
     *
     * @param permanentlyDenied Permanently Denied Permission List
     * @param denied Temporarily Denied Permission List
     */
    @Override
    public void onDenied(List<String> permanentlyDenied, List<String> denied) {
        // Permanent denial takes priority: the settings dialog appears even if other permissions
        // were only denied. The dialog cannot be cancelled, so the user must press a button.
        if (!permanentlyDenied.isEmpty()) {
            // If a permanent ban is selected, guide the user to the application settings page
            new AlertDialog.Builder(fragment.context)
                    .setTitle("\u6743\u9650\u88ab\u7981\u6b62")
                    .setMessage("\u60a8\u5df2\u6c38\u4e45\u62d2\u7edd\u672c\u5e94\u7528\u76f8\u673a\u6743\u9650\uff0c" +
                            "\u8bf7\u524d\u5f80\u5e94\u7528\u8bbe\u7f6e\u9875\u9762\u624b\u52a8\u5f00\u542f\uff0c" +
                            "\u5426\u5219\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528\u626b\u7801\u529f\u80fd\u3002")
                    .setPositiveButton("\u786e\u5b9a", AppSettingsDialogListener.INSTANCE)
                    .setNegativeButton("\u53d6\u6d88", null)
                    .setCancelable(false)
                    .show();
        } else {
            // Clicking the scan card again re-runs its handler. If both lists are empty, nothing
            // happens.
            if (!denied.isEmpty()) {
                // Permission denied, but can request permission again
                ((CardGroupBinding) fragment.binding).scanCard.performClick();
            }
        }
    }

    /**
     * Authorize success
     *
     * @param granted Granted permissions
     */
    @Override
    public void onGranted(List<String> granted) {
        // Request code 101 must match the scan case in HomeFragment.onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.context, ScanActivity.class), 101, null);
    }
}
