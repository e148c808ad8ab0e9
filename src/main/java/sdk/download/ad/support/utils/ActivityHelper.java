package sdk.download.ad.support.utils;

import android.app.Activity;

/**
 * UI helpers of the ad layer.
 */
public class ActivityHelper {

    /**
     * Finishes the activity unless it is gone or already finishing.
     */
    public static void closeActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
