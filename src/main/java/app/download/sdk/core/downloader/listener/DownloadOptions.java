/*
 * An event hook that takes typed events with a record, a package name and an extra string, plus a
 * boolean check and a key.
 */
package app.download.sdk.core.downloader.listener;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * A task's event hook (DownloadTask.eventHook).
 */
public interface DownloadOptions {
    void onEvent(int type, DownloadInfo downloadInfo, String packageName, String extra);

    boolean check(boolean openUrl);

    String getKey();
}
