/*
 * Asks the system for the stored permissions when the permission dialog button is clicked. The
 * answer comes back to the splash activity under request code 1024.
 */
package app.splash.listener;

import android.app.Activity;
import android.content.DialogInterface;

import fun.priritix.saomadog.ui.splash.SplashActivity;

import java.util.List;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;
    public final List permissions;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        List permissions = this.permissions;
        // The array is sized to the list, so toArray fills it in place; each element must be a
        // String.
        String[] strArr = new String[permissions.size()];
        permissions.toArray(strArr);
        // 请求列表中的权限
        activity.requestPermissions(strArr, 1024);
    }

    public PermissionDialogListener(SplashActivity splashActivity, List permissions) {
        this.activity = splashActivity;
        this.permissions = permissions;
    }
}
