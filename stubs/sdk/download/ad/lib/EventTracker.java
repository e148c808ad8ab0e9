// Stand-in for the ad SDK's event tracking (see README, "Stand-ins"): each event the ad download
// layer tracks is written to the log under the tag EventTracker and sent nowhere.
package sdk.download.ad.lib;

import app.download.api.NativeDownloadModel;

import android.util.Log;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

public class EventTracker {

    public static class Holder {
        public static final EventTracker instance = new EventTracker();
    }

    public void trackEvent(String tag, String event, JSONObject data, NativeDownloadModel model) {
        Log.i("EventTracker", event + " tag=" + tag + " ad=" + (model == null ? null : model.id) + " " + data);
    }

    /**
     * A download's state for an ad: 1 storage denied, 2 retried, 3 downloading, 4 paused, 5 done.
     */
    public void trackStatus(long adId, int status, DownloadInfo info) {
        Log.i("EventTracker", "status " + status + " ad=" + adId + (info == null ? "" : " download=" + info.getId()));
    }

    public void trackAction(long adId, int action) {
        Log.i("EventTracker", "action " + action + " ad=" + adId);
    }
}
