// Stand-in for the ad SDK's download model, which the SDK hands to the ad download layer (see
// README, "Stand-ins"): the members that the layer's own AdDownloadModel implements.
package sdk.download.lib.api.core.model;

import sdk.download.lib.api.core.info.AdDialog;
import sdk.download.lib.api.core.info.SecurityInfo;
import sdk.download.lib.engine.core.event.AdEvent;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface DownloadModel {
    int getModelType();

    String getSubtitle();

    String getFilePath();

    boolean isSupported();

    List<String> getBackupUrls();

    boolean isSilent();

    boolean isUrlValid();

    String getCoverUrl();

    String getTitle();

    long getTimeoutMillis();

    boolean isUpdateDownload();

    AdEvent getAdEvent();

    String getOriginMimeType();

    JSONObject getExtras();

    Map<String, String> getHeaders();

    int getType();

    List<String> getBlockedPackages();

    boolean isEnableComplianceDialog();

    boolean isReportOnly();

    boolean isAllowed();

    boolean isVisible();

    String getAppName();

    SecurityInfo getSecurityInfo();

    String getPackageName();

    String getVersionName();

    int getVersionCode();

    String getOpenUrl();

    String getDownloadUrl();

    long getId();

    long getExtValue();

    String getLogExtra();

    String getSource();

    int getFunnelType();

    JSONObject getRawJson();

    boolean isEnableNewActivity();

    boolean isV3Event();

    String getExtraText();

    DownloadModel setExtraText(String text);

    AdDialog getAdDialog();
}
