package app.sdk.download.core.appdownloader;

import app.download.response.DownloadComponentManager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * The unknown-source install guide's steps (JumpUnknownSourceActivity).
 */
public class ApkInstallHelper {

    /**
     * Starts the installer with the APK's install intent, in a task of its own when newTask is set.
     */
    public static void startInstall(Activity activity, Intent installIntent, boolean newTask) {
        if (newTask) {
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(installIntent);
    }

    /**
     * Opens the setting that lets this app install apps, when it may not yet (Android 8 and
     * later); false when no jump is needed, so that the install may start.
     */
    public static boolean jumpToUnknownSourceSetting(Activity activity, Intent installIntent, int downloadId, JSONObject config) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls()) {
            return false;
        }
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName())));
        return true;
    }

    public static void onGuideJump(int downloadId, JSONObject config) {
        DownloadComponentManager.getDefaultLogSink().logInfo(downloadId, "guide_auth_dialog_jump", config);
    }

    public static void onGuideCancel(int downloadId, JSONObject config) {
        DownloadComponentManager.getDefaultLogSink().logInfo(downloadId, "guide_auth_dialog_cancel", config);
    }
}
