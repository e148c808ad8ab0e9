package app.sdk.download.engine.installer;

import app.download.response.DownloadManager2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

/**
 * The install state of a downloaded APK: 1 when its package is installed at its version or a
 * newer one, 0 when it is not, 2 when the file can't be read as an APK.
 */
public class InstallStateChecker {
    public static int checkInstallState(Context context, int downloadId, boolean force) {
        DownloadInfo info = DownloadManager2.getInstance(context).getDownloadInfo(downloadId);
        PackageInfo apk = info == null ? null
                : app.sdk.download.core.appdownloader.ApkParser.parsePackageInfo(info, new File(info.savePath, info.name));
        if (apk == null) {
            return 2;
        }
        try {
            PackageInfo installed = context.getPackageManager().getPackageInfo(apk.packageName, 0);
            return installed.getLongVersionCode() >= apk.getLongVersionCode() ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
