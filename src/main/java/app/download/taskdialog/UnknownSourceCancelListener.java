package app.download.taskdialog;

import app.sdk.download.core.appdownloader.ApkInstallHelper;

import android.content.DialogInterface;

import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;

public class UnknownSourceCancelListener implements DialogInterface.OnCancelListener {
    public final JumpUnknownSourceActivity activity;

    public UnknownSourceCancelListener(JumpUnknownSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Starting the install is skipped when installIntent is null, but onGuideCancel is reported and
        // the activity finishes either way.
        if (activity.installIntent != null) {
            ApkInstallHelper.startInstall(activity, activity.installIntent, true);
        }
        ApkInstallHelper.onGuideCancel(activity.downloadId, activity.guideConfig);
        activity.finish();
    }
}
