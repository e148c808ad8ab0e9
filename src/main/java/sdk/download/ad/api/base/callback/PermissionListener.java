package sdk.download.ad.api.base.callback;

/**
 * The answer to a permission request: onCancel when it is granted, onPermissionDenied with the
 * first permission refused.
 */
public interface PermissionListener {
    void onCancel();

    void onPermissionDenied(String permission);
}
