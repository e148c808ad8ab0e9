package app.sdk.download.core.appdownloader;

import app.download.task.DownloadProgressCallback;

/**
 * The app downloader's global settings: the callback that the host hands in.
 */
public class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();
    public volatile DownloadProgressCallback downloadCallback;

    public static SettingsManager getInstance() {
        return instance;
    }
}
