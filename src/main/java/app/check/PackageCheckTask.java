package app.check;
// TEMP-SHIM (issue 17): stands in for app.download.install.PackageCheckTask, which needs the
// install issue's ApkParser.parsePackageInfo, SettingsManager and DownloadProgressCallback. It
// checks nothing.

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public final class PackageCheckTask implements Runnable {
    public PackageCheckTask(Context context, DownloadInfo info, int type) {
    }

    @Override
    public void run() {
    }
}
