package app.download.adtask;

import sdk.download.ad.api.base.callback.PermissionListener;
import sdk.download.ad.lib.EventTracker;

/**
 * On denial, shows a storage-permission prompt and tracks status 1 before forwarding to the
 * wrapped listener. A grant is forwarded with neither.
 */
public class StoragePermissionCallback implements PermissionListener {
    public final PermissionListener callback;
    public final DownloadEventDispatcher owner;

    public StoragePermissionCallback(DownloadEventDispatcher downloadEventDispatcher, PermissionListener permissionListener) {
        this.owner = downloadEventDispatcher;
        this.callback = permissionListener;
    }

    @Override
    public void onGranted() {
        this.callback.onGranted();
    }

    @Override
    public void onPermissionDenied(String str) {
        // owner.modelBox is assigned only in setAdId, so that must run before a denial arrives
        // here.
        DownloadGlobals.getNotifier().show(1, DownloadGlobals.getContext(), this.owner.modelBox.model, "您已禁止使用存储权限，请授权后再下载", null, 1);
        EventTracker.Holder.instance.trackStatus(this.owner.adId, 1, null);
        this.callback.onPermissionDenied(str);
    }
}
