package app.download.sdk.base.interceptor;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * A step before a downloaded APK is installed; it calls proceed when the next may run.
 */
public interface InstallHandler {
    void handle(DownloadInfo info, InstallCallback callback);
}
