package app.download.sdk.core.downloader.listener;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * A task's notification policy (DownloadTask.notificationPolicy), or the global one from
 * DownloadConfig.notifier.
 */
public interface NotificationInfo {
    boolean accepts(DownloadInfo downloadInfo);

    boolean isAllowed(DownloadInfo downloadInfo);

    boolean isEnabled(DownloadInfo downloadInfo);
}
