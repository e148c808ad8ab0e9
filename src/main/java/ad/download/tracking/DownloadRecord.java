/*
 * Plain download record with a JSON round trip whose keys add an m prefix, e.g. downloadId is
 * stored as mDownloadId.
 */
package ad.download.tracking;

import jsbridge.core.CrashUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadRecord {

    public long downloadId;
    public long adId;
    public long extValue;
    public String packageName;
    public String appName;
    public String logExtra;
    public String fileName;
    /**
     * The full constructor does not set it, so it stays 0 until assigned or read from JSON.
     */
    public volatile long timestamp;

    /**
     * Returns null for null input; a missing string key reads as an empty string rather than null.
     */
    public static DownloadRecord fromJson(JSONObject json) {
        if (json == null) return null;
        DownloadRecord record = new DownloadRecord();
        try {
            record.downloadId = CrashUtils.optLong(json, "mDownloadId");
            record.adId = CrashUtils.optLong(json, "mAdId");
            record.extValue = CrashUtils.optLong(json, "mExtValue");
            record.packageName = json.optString("mPackageName");
            record.appName = json.optString("mAppName");
            record.logExtra = json.optString("mLogExtra");
            record.fileName = json.optString("mFileName");
            record.timestamp = CrashUtils.optLong(json, "mTimeStamp");
            return record;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * JSONObject.put with a null value removes the key, so null strings are left out and come back
     * from fromJson as empty strings.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("mDownloadId", downloadId);
            json.put("mAdId", adId);
            json.put("mExtValue", extValue);
            json.put("mPackageName", packageName);
            json.put("mAppName", appName);
            json.put("mLogExtra", logExtra);
            json.put("mFileName", fileName);
            json.put("mTimeStamp", timestamp);
        } catch (JSONException e) {
            // On failure, the keys put so far are still returned.
            e.printStackTrace();
        }
        return json;
    }

    public DownloadRecord() {
    }

    /**
     * timestamp is left at 0 here.
     */
    public DownloadRecord(long downloadId, long adId, long extValue, String packageName, String appName, String logExtra, String fileName) {
        this.downloadId = downloadId;
        this.adId = adId;
        this.extValue = extValue;
        this.packageName = packageName;
        this.appName = appName;
        this.logExtra = logExtra;
        this.fileName = fileName;
    }
}
