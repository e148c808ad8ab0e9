/*
 * Handles the confirm button of the unknown-source guide dialog. It first tries to open the
 * unknown-source setting and falls back to starting the install directly. It then logs a confirm
 * event whose scene tells whether the guide was shown on startup, and closes the activity.
 */
package app.download.taskdialog;

import app.sdk.download.core.appdownloader.ApkInstallHelper;
import app.download.response.DownloadComponentManager;

import android.content.DialogInterface;

import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;

import org.json.JSONObject;

public class UnknownSourceConfirmListener implements DialogInterface.OnClickListener {
    public final JumpUnknownSourceActivity activity;

    public UnknownSourceConfirmListener(JumpUnknownSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A false result means the settings jump did not happen, so the install is started at
        // once. A true result is reported as a guide jump instead.
        if (!ApkInstallHelper.jumpToUnknownSourceSetting(activity, activity.installIntent, activity.downloadId, activity.guideConfig)) {
            ApkInstallHelper.startInstall(activity, activity.installIntent, true);
        } else {
            ApkInstallHelper.onGuideJump(activity.downloadId, activity.guideConfig);
        }
        int downloadId = activity.downloadId;
        // optInt returns 0 for a missing key, so an absent setting counts as false and the logged
        // scene becomes 2.
        boolean showUnknownSourceOnStartup = activity.guideConfig.optInt("show_unknown_source_on_startup") == 1;

        JSONObject log = new JSONObject();
        try {
            log.put("scene", showUnknownSourceOnStartup ? 1 : 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadComponentManager.getDefaultLogSink().logInfo(downloadId, "guide_auth_dialog_confirm", log);
        activity.finish();
    }
}
