/*
 * Mutable record of one download, built either from a DownloadModel, DownloadEventConfig and
 * DownloadController or from saved JSON, and turned back into those three views on demand. toJson
 * and fromJson form the persistence round trip under shared key names. buildDownloadModel,
 * toAppInfo and buildConfig each rebuild a fresh AdDownloadModel, AppDetails or DownloadConfig
 * from the fields. Nearly all fields are public and unsynchronized, and only the two sent flags
 * are AtomicBooleans. Each conversion depends on the field pairings chosen by the constructor, so
 * moving a value on one side means moving it on the other.
 */
package app.download.api;

import jsbridge.core.CrashUtils;
import sdk.download.lib.api.core.model.DownloadController;
import sdk.download.lib.api.core.model.DownloadModel;
import sdk.download.lib.api.core.model.DownloadEventConfig;
import app.download.adtask.DownloadGlobals;
import app.download.model.AppDetails;
import app.download.model.DownloadConfig;
import app.download.model.AdDownloadModel;
import sdk.download.lib.api.core.info.SecurityInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeDownloadModel implements DownloadModelApi {
    public long id;
    public long extValue;
    public String logExtra;
    public boolean isAd = true;
    public String packageName;
    public long createTime;
    public int downloadId;
    public String downloadUrl;
    public int versionCode;
    public String versionName;
    public int downloadStatus = 1;
    /**
     * Neither toJson nor fromJson touches this field, so a reloaded model always starts at -1.
     */
    public long startTimeMillis = -1;
    public String downloadFinishReason;
    /**
     * Not part of the JSON round trip, so it is false on every model that fromJson returns.
     */
    public transient boolean transientSent;
    public String appName;
    public String appIcon;
    public int modelType;
    public JSONObject extras;
    public boolean enableBackDialog = false;
    public int downloadFailedTimes = 0;
    public long jumpInstallTime;
    public long cancelInstallTime;
    public int clickPauseTimes = 0;
    public long recentResumeTime;
    public int lastFailedErrCode;
    public String lastFailedErrMsg;
    public String openUrl;
    public int linkMode;
    public int downloadMode;
    public long clickDownloadTime;
    public long clickDownloadSize;
    public boolean isUpdateDownload = false;
    public String originMimeType;
    public boolean patchApplyHandled = false;
    public int scene;
    public boolean isV3Event;
    public String eventTag;
    public String eventRefer;
    public int lastFailedResumeCount;
    public boolean autoDownloadOnCardShow;
    public boolean enableNewActivity = true;
    public boolean enableComplianceDialog = true;
    /**
     * Only fromJson and toJson touch this flag; the constructor and buildConfig neither set it nor
     * copy it.
     */
    public boolean enablePause = true;
    public boolean installAfterCleanSpace;
    public boolean enableAh = true;
    public boolean enableAm = true;
    public boolean unusedFlagA;
    public boolean unusedFlagB;
    public boolean unusedFlagC;
    public boolean unusedFlagD;
    public boolean unusedFlagE;
    public boolean unusedFlagF;
    public boolean unusedFlagG;

    /**
     * Final, so fromJson and toJson set and read the existing instance rather than replacing it;
     * stored under hasSendInstallFinish and hasSendDownloadFailedFinally.
     */
    public final AtomicBoolean installFinishSent = new AtomicBoolean(false);
    public final AtomicBoolean downloadFailedSent = new AtomicBoolean(false);
    /**
     * The constructor never sets this, so a model built from sdk objects keeps 1.
     */
    public int funnelType = 1;
    public String webUrl;
    /**
     * Set by the install chain when the app came to the foreground while it waited; not stored.
     */
    public boolean switchedToForeground;

    public NativeDownloadModel() {
    }

    /**
     * All three arguments must be non-null. Values are stored crosswise: isEnableNewActivity into
     * isAd, and open url into appIcon. buildDownloadModel and toAppInfo reverse exactly these
     * pairs, so change both sides together.
     */
    public NativeDownloadModel(DownloadModel downloadModel, DownloadEventConfig eventConfig, DownloadController controller, int downloadId) {
        id = downloadModel.getId();
        extValue = downloadModel.getExtValue();
        logExtra = downloadModel.getLogExtra();
        packageName = downloadModel.getPackageName();
        extras = downloadModel.getExtras();
        isAd = downloadModel.isEnableNewActivity();
        versionCode = downloadModel.getVersionCode();
        versionName = downloadModel.getVersionName();
        downloadUrl = downloadModel.getDownloadUrl();
        // Without security info, openUrl and webUrl both stay null.
        if (downloadModel.getSecurityInfo() != null) {
            openUrl = downloadModel.getSecurityInfo().openUrl;
            webUrl = downloadModel.getSecurityInfo().webUrl;
        }
        modelType = downloadModel.getModelType();
        appName = downloadModel.getAppName();
        appIcon = downloadModel.getOpenUrl();
        originMimeType = downloadModel.getOriginMimeType();
        // The event config's package name, title and hidden flag land in eventTag, eventRefer and
        // isV3Event; toAppInfo maps them back by the same pairs.
        eventTag = eventConfig.getPackageName();
        eventRefer = eventConfig.getTitle();
        isV3Event = eventConfig.isHidden();
        // Controller values are stored under other names: isPaused into enableBackDialog, getState
        // into linkMode, getProgress into downloadMode and isReady into autoDownloadOnCardShow;
        // buildConfig reverses each pair.
        enableBackDialog = controller.isPaused();
        linkMode = controller.getState();
        downloadMode = controller.getProgress();
        enableComplianceDialog = controller.isComplianceDialogEnabled();
        autoDownloadOnCardShow = controller.isReady();
        enableNewActivity = controller.isNewActivityEnabled();
        enableAh = controller.isAhEnabled();
        enableAm = controller.isAmEnabled();
        this.downloadId = downloadId;
        // recentResumeTime starts equal to createTime, so getResumeTime reports the creation
        // moment until a later resume overwrites it.
        createTime = System.currentTimeMillis();
        recentResumeTime = createTime;
        // Stores the model's isUrlValid result; for an AdDownloadModel that is the
        // CrashUtils.isApkMimeType check on its mime type.
        patchApplyHandled = downloadModel.isUrlValid();
    }

    /**
     * Every read is optional. An absent number becomes 0, an absent boolean false and an absent
     * string the empty string rather than null, except where an explicit fallback is passed.
     */
    public static NativeDownloadModel fromJson(JSONObject jSONObject) {
        NativeDownloadModel downloadModel = new NativeDownloadModel();
        try {
            downloadModel.id = CrashUtils.optLong(jSONObject, "mId");
            downloadModel.extValue = CrashUtils.optLong(jSONObject, "mExtValue");
            downloadModel.logExtra = jSONObject.optString("mLogExtra");
            // No fallback is passed here, so JSON without mDownloadStatus gives 0, not the field
            // default of 1.
            downloadModel.downloadStatus = jSONObject.optInt("mDownloadStatus");
            downloadModel.packageName = jSONObject.optString("mPackageName");
            downloadModel.isAd = jSONObject.optBoolean("mIsAd", true);
            // Routed through setCreateTime, so an absent or zero mTimeStamp leaves createTime at
            // its default 0.
            downloadModel.setCreateTime(CrashUtils.optLong(jSONObject, "mTimeStamp"));
            downloadModel.versionCode = jSONObject.optInt("mVersionCode");
            downloadModel.versionName = jSONObject.optString("mVersionName");
            downloadModel.downloadId = jSONObject.optInt("mDownloadId");
            downloadModel.isV3Event = jSONObject.optBoolean("mIsV3Event");
            downloadModel.scene = jSONObject.optInt("mScene");
            downloadModel.eventTag = jSONObject.optString("mEventTag");
            downloadModel.eventRefer = jSONObject.optString("mEventRefer");
            downloadModel.downloadUrl = jSONObject.optString("mDownloadUrl");
            downloadModel.enableBackDialog = jSONObject.optBoolean("mEnableBackDialog");
            downloadModel.installFinishSent.set(jSONObject.optBoolean("hasSendInstallFinish"));
            downloadModel.downloadFailedSent.set(jSONObject.optBoolean("hasSendDownloadFailedFinally"));
            downloadModel.lastFailedErrCode = jSONObject.optInt("mLastFailedErrCode");
            downloadModel.lastFailedErrMsg = jSONObject.optString("mLastFailedErrMsg");
            downloadModel.openUrl = jSONObject.optString("mOpenUrl");
            downloadModel.linkMode = jSONObject.optInt("mLinkMode");
            downloadModel.downloadMode = jSONObject.optInt("mDownloadMode");
            downloadModel.modelType = jSONObject.optInt("mModelType");
            downloadModel.appName = jSONObject.optString("mAppName");
            downloadModel.appIcon = jSONObject.optString("mAppIcon");
            downloadModel.downloadFailedTimes = jSONObject.optInt("mDownloadFailedTimes", 0);
            // An absent key gives 0, which getResumeTime treats as no resume, returning createTime
            // instead.
            downloadModel.recentResumeTime = CrashUtils.optLong(jSONObject, "mRecentDownloadResumeTime");
            downloadModel.clickPauseTimes = jSONObject.optInt("mClickPauseTimes");
            downloadModel.jumpInstallTime = CrashUtils.optLong(jSONObject, "mJumpInstallTime");
            downloadModel.cancelInstallTime = CrashUtils.optLong(jSONObject, "mCancelInstallTime");
            downloadModel.lastFailedResumeCount = jSONObject.optInt("mLastFailedResumeCount");
            downloadModel.downloadFinishReason = jSONObject.optString("downloadFinishReason");
            downloadModel.clickDownloadSize = jSONObject.optLong("clickDownloadSize");
            downloadModel.clickDownloadTime = jSONObject.optLong("clickDownloadTime");
            downloadModel.isUpdateDownload = jSONObject.optBoolean("mIsUpdateDownload");
            downloadModel.originMimeType = jSONObject.optString("mOriginMimeType");
            downloadModel.patchApplyHandled = jSONObject.optBoolean("mIsPatchApplyHandled");
            downloadModel.installAfterCleanSpace = jSONObject.optBoolean("installAfterCleanSpace");
            // Explicit fallbacks keep the field defaults when keys are absent: funnelType 1 here,
            // and enableShowComplianceDialog true two lines below.
            downloadModel.funnelType = jSONObject.optInt("funnelType", 1);
            downloadModel.webUrl = jSONObject.optString("webUrl");
            downloadModel.enableComplianceDialog = jSONObject.optBoolean("enableShowComplianceDialog", true);
            downloadModel.autoDownloadOnCardShow = jSONObject.optBoolean("isAutoDownloadOnCardShow");
            // These flags are stored as integers and only 1 counts as true. A stored 0 or 2 reads
            // as false, while an absent key falls back to 1 and reads as true.
            downloadModel.enableNewActivity = jSONObject.optInt("enable_new_activity", 1) == 1;
            downloadModel.enablePause = jSONObject.optInt("enable_pause", 1) == 1;
            downloadModel.enableAh = jSONObject.optInt("enable_ah", 1) == 1;
            downloadModel.enableAm = jSONObject.optInt("enable_am", 1) == 1;
            // optJSONObject gives null when the key is absent or not an object, so extras may be
            // null after loading.
            downloadModel.extras = jSONObject.optJSONObject("mExtras");
        } catch (Exception e) {
            DownloadGlobals.getErrorReporter().report(e, "NativeDownloadModel fromJson");
        }
        return downloadModel;
    }

    /**
     * The JSON that fromJson reads back: the same keys, the enable flags as 1 or 0.
     */
    public JSONObject toJson() {
        // org.json's put removes the key when the value is null, so null strings and null extras
        // are left out; fromJson then reads those strings back as empty strings rather than null.
        JSONObject json = new JSONObject();
        try {
            json.put("mId", id);
            json.put("mExtValue", extValue);
            json.put("mLogExtra", logExtra);
            json.put("mDownloadStatus", downloadStatus);
            json.put("mPackageName", packageName);
            json.put("mIsAd", isAd);
            json.put("mTimeStamp", createTime);
            json.put("mVersionCode", versionCode);
            json.put("mVersionName", versionName);
            json.put("mDownloadId", downloadId);
            json.put("mIsV3Event", isV3Event);
            json.put("mScene", scene);
            json.put("mEventTag", eventTag);
            json.put("mEventRefer", eventRefer);
            json.put("mDownloadUrl", downloadUrl);
            json.put("mEnableBackDialog", enableBackDialog);
            json.put("hasSendInstallFinish", installFinishSent.get());
            json.put("hasSendDownloadFailedFinally", downloadFailedSent.get());
            json.put("mLastFailedErrCode", lastFailedErrCode);
            json.put("mLastFailedErrMsg", lastFailedErrMsg);
            json.put("mOpenUrl", openUrl);
            json.put("mLinkMode", linkMode);
            json.put("mDownloadMode", downloadMode);
            json.put("mModelType", modelType);
            json.put("mAppName", appName);
            json.put("mAppIcon", appIcon);
            json.put("mDownloadFailedTimes", downloadFailedTimes);
            json.put("mRecentDownloadResumeTime", recentResumeTime);
            json.put("mClickPauseTimes", clickPauseTimes);
            json.put("mJumpInstallTime", jumpInstallTime);
            json.put("mCancelInstallTime", cancelInstallTime);
            json.put("mLastFailedResumeCount", lastFailedResumeCount);
            json.put("downloadFinishReason", downloadFinishReason);
            json.put("clickDownloadSize", clickDownloadSize);
            json.put("clickDownloadTime", clickDownloadTime);
            json.put("mIsUpdateDownload", isUpdateDownload);
            json.put("mOriginMimeType", originMimeType);
            json.put("mIsPatchApplyHandled", patchApplyHandled);
            json.put("installAfterCleanSpace", installAfterCleanSpace);
            json.put("funnelType", funnelType);
            json.put("webUrl", webUrl);
            json.put("enableShowComplianceDialog", enableComplianceDialog);
            json.put("isAutoDownloadOnCardShow", autoDownloadOnCardShow);
            json.put("enable_new_activity", enableNewActivity ? 1 : 0);
            json.put("enable_pause", enablePause ? 1 : 0);
            json.put("enable_ah", enableAh ? 1 : 0);
            json.put("enable_am", enableAm ? 1 : 0);
            json.put("mExtras", extras);
        } catch (JSONException e) {
            DownloadGlobals.getErrorReporter().report(e, "NativeDownloadModel toJson");
        }
        return json;
    }

    // Falls back to the creation time when no resume time has been recorded.
    public long getResumeTime() {
        // Example: with recentResumeTime 0 and createTime 5000, the result is 5000; once
        // recentResumeTime is 7000, the result is 7000.
        long recentResumeTime = this.recentResumeTime;
        return recentResumeTime == 0 ? this.createTime : recentResumeTime;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public long getExtValue() {
        return this.extValue;
    }

    @Override
    public String getLogExtra() {
        return this.logExtra;
    }

    @Override
    public boolean isAd() {
        return this.isAd;
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    // Non-positive values are ignored.
    public void setCreateTime(long createTime) {
        if (createTime > 0) {
            this.createTime = createTime;
        }
    }

    @Override
    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    @Override
    public JSONObject getExtras() {
        return this.extras;
    }

    @Override
    public int getDownloadId() {
        return this.downloadId;
    }

    /**
     * Returns the security-info open url; the DownloadModel's own getOpenUrl value is kept in
     * appIcon.
     */
    @Override
    public String getOpenUrl() {
        return this.openUrl;
    }

    @Override
    public String getEventTag() {
        return this.eventTag;
    }

    @Override
    public String getEventRefer() {
        return this.eventRefer;
    }

    @Override
    public boolean isV3Event() {
        return this.isV3Event;
    }

    /**
     * Creates a new AdDownloadModel on each call. extras is assigned by reference, so edits to the
     * returned model's extras JSON also show through this record.
     */
    public AdDownloadModel buildDownloadModel() {
        AdDownloadModel downloadModel = new AdDownloadModel();
        downloadModel.id = this.id;
        downloadModel.extValue = this.extValue;
        downloadModel.packageName = this.packageName;
        downloadModel.downloadUrl = this.downloadUrl;
        downloadModel.extras = this.extras;
        downloadModel.enableNewActivity = this.isAd;
        downloadModel.versionCode = this.versionCode;
        downloadModel.versionName = this.versionName;
        downloadModel.logExtra = this.logExtra;
        downloadModel.modelType = this.modelType;
        downloadModel.mimeType = this.originMimeType;
        downloadModel.appName = this.appName;
        downloadModel.openUrl = this.appIcon;
        // A SecurityInfo is created even when both urls are null, so passing the result back into
        // the constructor always takes its security-info branch.
        downloadModel.securityInfo = new SecurityInfo(this.openUrl, this.webUrl, null);
        // funnelType, isV3Event and isUpdateDownload are not copied, so the built model reports
        // its own defaults of 1, false and false whatever this record holds.
        return downloadModel;
    }

    /**
     * Reverses the constructor's controller mapping, so state, progress and the flags survive a
     * round trip. enablePause is not carried, and isFailed on the copy stays false.
     */
    public DownloadConfig buildConfig() {
        DownloadConfig downloadConfig = new DownloadConfig();
        downloadConfig.paused = this.enableBackDialog;
        downloadConfig.state = this.linkMode;
        downloadConfig.progress = this.downloadMode;
        downloadConfig.complianceDialogEnabled = this.enableComplianceDialog;
        downloadConfig.ahEnabled = this.enableAh;
        downloadConfig.amEnabled = this.enableAm;
        downloadConfig.newActivityEnabled = this.enableNewActivity;
        downloadConfig.autoDownloadOnCardShow = this.autoDownloadOnCardShow;
        return downloadConfig;
    }

    @Override
    public int getFunnelType() {
        return this.funnelType;
    }

    /**
     * Returns the controller's new-activity flag; the DownloadModel's isEnableNewActivity value
     * lives in isAd.
     */
    @Override
    public boolean isEnableNewActivity() {
        return this.enableNewActivity;
    }

    /**
     * Each call builds a new object, so a result fetched earlier does not see later changes to
     * this record's fields.
     */
    @Override
    public DownloadModel toDownloadModel() {
        return buildDownloadModel();
    }

    @Override
    public DownloadEventConfig toAppInfo() {
        // Returns a new AppDetails on every call.
        AppDetails appDetails = new AppDetails();
        appDetails.packageName = this.eventTag;
        appDetails.title = this.eventRefer;
        appDetails.hidden = this.isV3Event;
        return appDetails;
    }

    @Override
    public DownloadController toConfig() {
        return buildConfig();
    }

    /**
     * No field backs this method, getHeaderJson, getPayload, getFallbackJson or getTags, and each
     * of them always returns null.
     */
    @Override
    public JSONObject getExtraJson() {
        return null;
    }

    @Override
    public JSONObject getHeaderJson() {
        return null;
    }

    @Override
    public Object getPayload() {
        return null;
    }

    @Override
    public JSONObject getFallbackJson() {
        return null;
    }

    @Override
    public List<String> getTags() {
        return null;
    }

    /**
     * A constant that does not depend on the downloadStatus field.
     */
    @Override
    public int getDefaultStatus() {
        return -1;
    }
}
