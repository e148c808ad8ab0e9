/*
 * Requests runtime permissions through an activity and sends the system's answer to the listener
 * saved at request time. requestPermission stores the listener and fires the request with code 1.
 * onRequestPermissionsResult then reads only the first entry of the result arrays.
 */
package app.ui.prompt;

import app.download.config.PermissionSupport;
import sdk.download.ad.api.base.callback.PermissionListener;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class DefaultPermissionSupport implements PermissionSupport {
    /**
     * Keeps only the latest listener, so a second request made before the first answer arrives
     * replaces the first listener.
     */
    public PermissionListener callback;

    @Override
    public void requestPermission(Activity activity, String[] requestPermissions, PermissionListener callback) {
        this.callback = callback;
        activity.requestPermissions(requestPermissions, 1);
    }

    @Override
    public boolean hasPermission(Context context, String permission) {

        // A null context returns false without the permission check running.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限的回调
     *
     * @param activity      Activity实体
     * @param requestCode   请求code
     * @param permissions   权限
     * @param grantedResult 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantedResult) {
        // An empty result array or no stored listener means no callback fires. requestCode is not
        // compared with the 1 sent above.
        if (grantedResult.length > 0 && callback != null) {
            // Only index 0 is read: for a request of two permissions with results {GRANTED,
            // DENIED}, onGranted is called and the denial is ignored.
            if (grantedResult[0] == PackageManager.PERMISSION_DENIED) {
                callback.onPermissionDenied(permissions[0]);
            } else if (grantedResult[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            }
        }
    }

}
