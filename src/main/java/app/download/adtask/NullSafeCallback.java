/*
 * Adapts a PermissionListener to the pending-activity registry's Callback. It forwards grant and
 * denial as they are, and ignores both when the wrapped listener is null. The dispatcher argument
 * is not stored.
 */
package app.download.adtask;

import sdk.download.ad.api.base.callback.PermissionListener;
import sdk.download.ad.lib.PendingActivityRegistry;

public class NullSafeCallback implements PendingActivityRegistry.Callback {
    /**
     * May be null; each forward checks for it.
     */
    public final PermissionListener callback;

    public NullSafeCallback(DownloadEventDispatcher downloadEventDispatcher, PermissionListener permissionListener) {
        this.callback = permissionListener;
    }

    @Override
    public void onGranted() {
        PermissionListener permissionListener = this.callback;
        if (permissionListener != null) {
            permissionListener.onGranted();
        }
    }

    @Override
    public void onPermissionDenied(String str) {
        PermissionListener permissionListener = this.callback;
        if (permissionListener != null) {
            permissionListener.onPermissionDenied(str);
        }
    }
}
