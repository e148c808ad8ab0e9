package sdk.download.ad.api.base.callback;

/**
 * The answer to a permission request: onGranted when it is granted, onPermissionDenied with the
 * first permission refused.
 */
public interface PermissionListener {
    void onGranted();

    void onPermissionDenied(String permission);
}
