package app.sdk.download.core.appdownloader;

import app.download.response.DownloadComponentManager;

import android.content.pm.PackageInfo;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * Reads a downloaded APK.
 */
public class ApkParser {

    /**
     * The PackageInfo of the APK file of a download, kept on the record until it is reset; null
     * when the file is no APK.
     */
    public static PackageInfo parsePackageInfo(DownloadInfo info, File file) {
        PackageInfo packageInfo = info.packageInfoRef == null ? null : info.packageInfoRef.get();
        if (packageInfo == null) {
            packageInfo = DownloadComponentManager.getAppContext().getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            info.packageInfoRef = new SoftReference<>(packageInfo);
        }
        return packageInfo;
    }
}
