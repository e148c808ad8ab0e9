package app.download.config;

import org.json.JSONObject;

/**
 * Hands the ad download layer its settings (DownloadGlobals.getConfigJson).
 */
public interface EventHandler {
    JSONObject getConfig();
}
