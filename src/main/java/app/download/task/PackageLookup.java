package app.download.task;

import app.download.api.NativeDownloadModel;
import app.download.response.DownloadManager2;
import app.download.adtask.DownloadGlobals;
import app.sdk.download.core.appdownloader.ApkParser;
import sdk.download.lib.api.core.model.DownloadModel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package lookups of the ad download layer.
 */
public class PackageLookup {

    /**
     * Whether the ad's app is installed in its version or a later one.
     */
    public static boolean isInstalledApp(DownloadModel model) {
        if (model == null) {
            return false;
        }
        try {
            PackageInfo info = DownloadGlobals.getContext().getPackageManager().getPackageInfo(model.getPackageName(), 0);
            return info.versionCode >= model.getVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The PackageInfo of the APK that the record's download saved; null without one.
     */
    public static PackageInfo findPackageInfo(NativeDownloadModel model) {
        DownloadInfo info = DownloadManager2.getInstance(DownloadGlobals.getContext()).getDownloadInfo(model.downloadId);
        if (info == null) {
            return null;
        }
        File file = new File(info.savePath, info.name);
        return file.exists() ? ApkParser.parsePackageInfo(info, file) : null;
    }

    public static void putJson(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings the app's task to the front, so that the installer may start from the background.
     */
    public static void prepare() {
        ActivityManager manager = (ActivityManager) DownloadGlobals.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (!tasks.isEmpty()) {
            tasks.get(0).moveToFront();
        }
    }
}
