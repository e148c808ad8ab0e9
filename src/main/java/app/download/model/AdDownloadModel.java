/*
 * DownloadModel backed by public, unsynchronized fields that
 * NativeDownloadModel.buildDownloadModel fills; its getters return those fields as they were set.
 * Members with no field give fixed answers. These are null for lists, headers, the raw JSON and
 * strings such as title, subtitle and source; false for isSilent and isReportOnly; true for
 * isSupported, isAllowed and isVisible; and 2 from getType. Fields left unset keep their declared
 * defaults, for example funnelType 1 and both enable flags true.
 */
package app.download.model;

import jsbridge.core.CrashUtils;
import sdk.download.lib.api.core.model.DownloadModel;
import sdk.download.lib.api.core.info.AdDialog;
import sdk.download.lib.api.core.info.SecurityInfo;
import sdk.download.lib.engine.core.event.AdEvent;
import app.download.settings.DownloadSettings;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdDownloadModel implements DownloadModel {

    /**
     * Each Holder creates its own AdDownloadModel when constructed, so Holder objects never share
     * an instance.
     */
    public static final class Holder {
        public AdDownloadModel instance = new AdDownloadModel();
    }

    /**
     * Filled from NativeDownloadModel.appIcon; the security-info open url travels separately in
     * securityInfo.
     */
    public String openUrl;
    public int versionCode;
    public int modelType;
    public long id;
    public long extValue;
    public String versionName;
    public String downloadUrl;
    public String appName;
    public String logExtra;
    /**
     * Backs both getOriginMimeType and the isUrlValid check.
     */
    public String mimeType;
    public boolean updateDownload;
    public String packageName;
    public int funnelType = 1;
    public boolean v3Event;
    public JSONObject extras;
    /**
     * Only setExtraText writes this; buildDownloadModel leaves it null.
     */
    public String extraText;
    public SecurityInfo securityInfo;
    /**
     * buildDownloadModel never sets this, so getAdEvent returns null for models built there.
     */
    public AdEvent adEvent;
    /**
     * Carries NativeDownloadModel.isAd after buildDownloadModel, and the constructor reads it back
     * into isAd through isEnableNewActivity.
     */
    public boolean enableNewActivity = true;
    public boolean enableComplianceDialog = true;

    @Override
    public int getModelType() {
        return this.modelType;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public List<String> getBackupUrls() {
        return null;
    }

    @Override
    public boolean isSilent() {
        return false;
    }

    @Override
    public boolean isUrlValid() {
        // Settings are parsed anew from null on every call. The result then depends only on
        // mimeType, which buildDownloadModel fills from originMimeType.
        return CrashUtils.isApkMimeType(DownloadSettings.fromJson(null), this.mimeType);
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public long getTimeoutMillis() {
        return 0L;
    }

    @Override
    public boolean isUpdateDownload() {
        return this.updateDownload;
    }

    @Override
    public AdEvent getAdEvent() {
        return this.adEvent;
    }

    @Override
    public String getOriginMimeType() {
        return this.mimeType;
    }

    @Override
    public JSONObject getExtras() {
        return this.extras;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public List<String> getBlockedPackages() {
        return null;
    }

    @Override
    public boolean isEnableComplianceDialog() {
        return this.enableComplianceDialog;
    }

    @Override
    public boolean isReportOnly() {
        return false;
    }

    @Override
    public boolean isAllowed() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public String getAppName() {
        return this.appName;
    }

    @Override
    public SecurityInfo getSecurityInfo() {
        return this.securityInfo;
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public String getVersionName() {
        return this.versionName;
    }

    @Override
    public int getVersionCode() {
        return this.versionCode;
    }

    @Override
    public String getOpenUrl() {
        return this.openUrl;
    }

    @Override
    public String getDownloadUrl() {
        return this.downloadUrl;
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
    public String getSource() {
        return null;
    }

    @Override
    public int getFunnelType() {
        return this.funnelType;
    }

    @Override
    public JSONObject getRawJson() {
        return null;
    }

    @Override
    public boolean isEnableNewActivity() {
        return this.enableNewActivity;
    }

    @Override
    public boolean isV3Event() {
        return this.v3Event;
    }

    @Override
    public String getExtraText() {
        return this.extraText;
    }

    /**
     * Returns this instance, so calls can be chained.
     */
    @Override
    public DownloadModel setExtraText(String s) {
        this.extraText = s;
        return this;
    }

    @Override
    public AdDialog getAdDialog() {
        return null;
    }
}
