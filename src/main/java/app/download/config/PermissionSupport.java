/*
 * requestPermission asks for several permissions and answers through a listener,
 * onRequestPermissionsResult takes an activity's result arrays, and hasPermission checks a single
 * permission for a context.
 */
package app.download.config;

import sdk.download.ad.api.base.callback.PermissionListener;

import android.app.Activity;
import android.content.Context;

/**
 * Asks for runtime permissions (app.ui.prompt.DefaultPermissionSupport by default).
 */
public interface PermissionSupport {
    void requestPermission(Activity activity, String[] permissions, PermissionListener callback);

    boolean hasPermission(Context context, String permission);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
