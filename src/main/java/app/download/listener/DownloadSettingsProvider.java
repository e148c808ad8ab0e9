package app.download.listener;

import org.json.JSONObject;

/**
 * Supplies the global download settings (DownloadConfig.fileHandler).
 */
public interface DownloadSettingsProvider {
    JSONObject getSettings();
}
