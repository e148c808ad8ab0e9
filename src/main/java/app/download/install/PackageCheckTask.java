/*
 * Checks a finished download once it runs: it reads the saved file at savePath/name as a package
 * and reports the result to up to two listeners, the global progress callback and the per-download
 * options. The whole check is skipped when neither listener exists, when the file is missing, or
 * when parsing yields no package info. On success the callback gets status 1 for the download id,
 * and the options get event 1 with the chosen package name.
 */
package app.download.install;

import app.sdk.download.core.appdownloader.ApkParser;
import app.sdk.download.core.appdownloader.SettingsManager;
import app.download.sdk.core.downloader.listener.DownloadOptions;
import app.download.response.DownloadManager2;
import app.download.task.DownloadProgressCallback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

public final class PackageCheckTask implements Runnable {
    public final Context context;
    public final DownloadInfo info;
    public final int type;

    public PackageCheckTask(Context context, DownloadInfo info, int type) {
        this.context = context;
        this.info = info;
        this.type = type;
    }

    @Override
    public void run() {
        DownloadProgressCallback callback = SettingsManager.getInstance().downloadCallback;
        DownloadOptions options = DownloadManager2.getInstance(context).getDownloadOptions(info.getId());
        // Parsing only happens if at least one listener can receive the result, so a download with
        // neither one never touches the file.
        if (callback != null || options != null) {
            File file = new File(info.savePath, info.name);
            if (file.exists()) {
                try {
                    PackageInfo packageInfo = ApkParser.parsePackageInfo(info, file);
                    // A null parse result counts as a silent failure, so neither listener hears
                    // anything.
                    if (packageInfo != null) {
                        // Type 1 always uses the package name read from the downloaded file
                        String packageName = type != 1 && !TextUtils.isEmpty(info.packageName) ? info.packageName : packageInfo.packageName;
                        if (callback != null) {
                            int downloadId = info.getId();
                            callback.onDownloadStatus(downloadId, 1);
                        }
                        if (options != null) {
                            // For example, with type 2 and a stored packageName "a", "a" is sent
                            // here; if the stored name is empty, the parsed name is sent instead.
                            options.onEvent(1, info, packageName, "");
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from a listener ends up here. If the callback
                    // throws, the options listener is never notified.
                    e.printStackTrace();
                }
            }
        }
    }
}
