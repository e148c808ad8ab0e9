/*
 * Passes a permission result from the delegate activity to the callback registered under key, then
 * closes the activity. The callback is removed from pendingCallbacks before it is called, so it
 * runs at most once. An empty key, or no callback under it, forwards nothing, but the activity is
 * still closed.
 */
package app.download.dialog;

import sdk.download.ad.api.base.callback.PermissionListener;
import sdk.download.ad.lib.PendingActivityRegistry;
import sdk.download.ad.support.utils.ActivityHelper;

import android.app.Activity;
import android.text.TextUtils;

import com.ss.android.downloadlib.activity.TTDelegateActivity;

import java.lang.ref.WeakReference;

public class PendingActivityHandler implements PermissionListener {
    public final TTDelegateActivity activity;
    public final String key;
    /**
     * Weak, so closeActivity receives null once the activity has been collected.
     */
    public WeakReference<Activity> activityRef;

    public PendingActivityHandler(TTDelegateActivity activity, String key) {
        this.activity = activity;
        this.key = key;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onGranted() {
        String key = this.key;
        if (!TextUtils.isEmpty(key)) {
            PendingActivityRegistry.Callback callback = TextUtils.isEmpty(key) ? null : PendingActivityRegistry.pendingCallbacks.remove(key);
            if (callback != null) {
                callback.onGranted();
            }
        }
        ActivityHelper.closeActivity(this.activityRef.get());
    }

    @Override
    public void onPermissionDenied(String permission) {
        String key = this.key;
        if (!TextUtils.isEmpty(key)) {
            PendingActivityRegistry.Callback callback = TextUtils.isEmpty(key) ? null : PendingActivityRegistry.pendingCallbacks.remove(key);
            if (callback != null) {
                callback.onPermissionDenied(permission);
            }
        }
        ActivityHelper.closeActivity(this.activityRef.get());
    }
}
