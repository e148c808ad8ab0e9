// Stand-in for the ad SDK's event config of an ad download (see README, "Stand-ins"): the members
// that the layer's own AppDetails implements.
package sdk.download.lib.api.core.model;

import org.json.JSONObject;

public interface DownloadEventConfig {
    String getTitle();

    JSONObject getJsonBody();

    JSONObject getJsonFooter();

    void setTitle(String title);

    void setStatus(int status);

    String getPackageName();

    String getAppIcon();

    String getExtraInfo();

    String getVersion();

    String getDescription();

    String getDownloadUrl();

    String getCoverUrl();

    String getMimeType();

    Object getPayload();

    int getStatus();

    boolean isEnabled();

    boolean isHidden();
}
