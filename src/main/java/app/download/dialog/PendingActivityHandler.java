package app.download.dialog;

import sdk.download.ad.api.base.callback.PermissionListener;
import sdk.download.ad.lib.PendingActivityRegistry;
import sdk.download.ad.support.utils.ApkParser;

import android.app.Activity;
import android.text.TextUtils;

import com.ss.android.downloadlib.activity.TTDelegateActivity;

import java.lang.ref.WeakReference;

/**
 * Reports a permission result to the callback registered under key, then closes the delegate
 * activity whatever the outcome.
 */
public class PendingActivityHandler implements PermissionListener {
    public final TTDelegateActivity activity;
    public final String key;
    public WeakReference<Activity> activityRef;

    public PendingActivityHandler(TTDelegateActivity tTDelegateActivity, String str) {
        this.activity = tTDelegateActivity;
        this.key = str;
        // Closing goes through this weak reference, so the handler does not keep the activity
        // alive.
        this.activityRef = new WeakReference<>(tTDelegateActivity);
    }

    @Override
    public void onCancel() {
        String str = this.key;
        if (!TextUtils.isEmpty(str)) {
            // The callback is removed rather than read, so it fires at most once. A later result
            // for the same key finds nothing.
            PendingActivityRegistry.Callback remove = TextUtils.isEmpty(str) ? null : PendingActivityRegistry.pendingCallbacks.remove(str);
            if (remove != null) {
                remove.onCancel();
            }
        }
        // This runs even with an empty key or no registered callback. get() may return null once
        // the activity is collected.
        ApkParser.closeActivity(this.activityRef.get());
    }

    @Override
    public void onPermissionDenied(String str) {
        String str2 = this.key;
        if (!TextUtils.isEmpty(str2)) {
            PendingActivityRegistry.Callback remove = TextUtils.isEmpty(str2) ? null : PendingActivityRegistry.pendingCallbacks.remove(str2);
            if (remove != null) {
                remove.onPermissionDenied(str);
            }
        }
        ApkParser.closeActivity(this.activityRef.get());
    }
}
