package app.download.taskdialog;

import app.sdk.download.core.appdownloader.ApkInstallHelper;

import android.content.DialogInterface;

import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;

public class UnknownSourceClickListener implements DialogInterface.OnClickListener {
    public final JumpUnknownSourceActivity activity;

    public UnknownSourceClickListener(JumpUnknownSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same steps as the cancel listener: install only if installIntent is non-null, then
        // onGuideCancel and finish in every case.
        if (activity.installIntent != null) {
            ApkInstallHelper.startInstall(activity, activity.installIntent, true);
        }
        ApkInstallHelper.onGuideCancel(activity.downloadId, activity.guideConfig);
        activity.finish();
    }
}
