package app.download.api;

import sdk.download.lib.api.core.model.DownloadController;
import sdk.download.lib.api.core.model.DownloadEventConfig;
import sdk.download.lib.api.core.model.DownloadModel;

import java.util.List;

import org.json.JSONObject;

/**
 * Common view over a stored download record. In NativeDownloadModel the tag, payload and JSON
 * getters return null, and getDefaultStatus returns -1, so callers must handle both.
 */
public interface DownloadModelApi {
    boolean isV3Event();

    boolean isAd();

    boolean isEnableNewActivity();

    int getDownloadId();

    int getDefaultStatus();

    int getFunnelType();

    List<String> getTags();

    String getEventTag();

    String getEventRefer();

    String getLogExtra();

    Object getPayload();

    String getPackageName();

    String getDownloadUrl();

    String getOpenUrl();

    long getId();

    long getExtValue();

    JSONObject getExtras();

    JSONObject getExtraJson();

    JSONObject getHeaderJson();

    JSONObject getFallbackJson();

    DownloadModel toDownloadModel();

    DownloadEventConfig toAppInfo();

    DownloadController toConfig();
}
