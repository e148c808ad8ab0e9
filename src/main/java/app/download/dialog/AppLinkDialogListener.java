/*
 * Handles the buttons of a dialog that offers to open an app for a download model. Cancel only
 * closes the activity. Negative tracks a cancel event first. Positive tracks an applink_click
 * event, tries to open the app by URL, falls back to the package name, and reports the outcome
 * according to the result's taskId. Each button ends by closing the delegate activity.
 */
package app.download.dialog;

import jsbridge.core.CrashUtils;
import com.ui.prompt.core.api.dialog.DialogConfig;
import app.download.api.NativeDownloadModel;
import sdk.download.ad.lib.EventTracker;
import app.download.task.DownloadUtils;
import app.download.task.PackageLookup;
import app.install.monitor.ExceptionReporter;
import app.download.adtask.DownloadGlobals;
import ad.download.tracking.DownloadRequest;
import sdk.download.ad.support.utils.ActivityHelper;
import app.download.settings.DownloadSettings;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ss.android.downloadlib.activity.TTDelegateActivity;

import org.json.JSONObject;

public class AppLinkDialogListener implements DialogConfig.DialogListener {
    public final TTDelegateActivity activity;
    public final NativeDownloadModel appLinkInfo;

    public AppLinkDialogListener(TTDelegateActivity tTDelegateActivity, NativeDownloadModel downloadModel) {
        this.activity = tTDelegateActivity;
        this.appLinkInfo = downloadModel;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        ActivityHelper.closeActivity(this.activity);
    }

    @Override
    public void onNegative(DialogInterface dialogInterface) {
        EventTracker.Holder.instance.trackEvent(null, "market_openapp_cancel", null, this.appLinkInfo);
        dialogInterface.dismiss();
        ActivityHelper.closeActivity(this.activity);
    }

    @Override
    public void onPositive(DialogInterface dialogInterface) {
        DownloadRequest openAppResult;
        NativeDownloadModel downloadModel = this.appLinkInfo;
        if (downloadModel != null) {
            // The URL is used only when app_link_opt is 1; otherwise tryOpenApp gets null.
            String openUrl = DownloadSettings.DEFAULT.getInt("app_link_opt", 0) == 1 ? downloadModel.openUrl : null;
            JSONObject jSONObject = new JSONObject();
            // The same JSON object is passed to the click event and to every later report, so all
            // of them carry the same fields.
            DownloadUtils.fillAppLinkJson(jSONObject, downloadModel);
            PackageLookup.putJson(jSONObject, "applink_source", "dialog_click_by_sdk");
            EventTracker.Holder.instance.trackEvent(null, "applink_click", jSONObject, downloadModel);
            DownloadRequest tryOpenApp = DownloadUtils.tryOpenApp(openUrl, downloadModel);
            int i = tryOpenApp.taskId;
            // Only result 2 from tryOpenApp leads to the package-name attempt; any other result is
            // used as it is.
            if (i != 2) {
                openAppResult = tryOpenApp;
            } else {
                // The URL outcome is reported only when a URL was actually tried.
                if (!TextUtils.isEmpty(openUrl)) {
                    CrashUtils.reportUrlResult("dialog_by_url", tryOpenApp, jSONObject, downloadModel);
                }
                // Opening by URL failed, fall back to the package name
                openAppResult = DownloadUtils.tryOpenAppByPackageName(DownloadGlobals.getContext(), downloadModel.packageName, downloadModel);
                i = openAppResult.taskId;
            }
            // Routing by taskId: 1 reports a URL click, 3 a package click and 4 a package result.
            // Any other value, such as 2 from the fallback, reports an error.
            if (i == 1) {
                CrashUtils.reportUrlClick("dialog_by_url", jSONObject, downloadModel);
            } else if (i == 3) {
                CrashUtils.reportPackageClick("dialog_by_package", jSONObject, downloadModel);
            } else if (i != 4) {
                ExceptionReporter.Holder.instance.reportError("AppLinkClickDialog default");
            } else {
                CrashUtils.reportPackageResult("dialog_by_package", openAppResult, jSONObject, downloadModel);
            }
        }
        // Dismiss and close run even when the model is null.
        dialogInterface.dismiss();
        ActivityHelper.closeActivity(this.activity);
    }
}
