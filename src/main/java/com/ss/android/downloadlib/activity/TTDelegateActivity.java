package com.ss.android.downloadlib.activity;

import ad.download.tracking.AdDownloadManager;
import app.download.api.NativeDownloadModel;
import app.download.dialog.AppLinkDialogListener;
import app.download.dialog.PendingActivityHandler;
import app.download.sdk.core.util.callback.Completion;
import app.download.adtask.DownloadGlobals;
import com.ui.prompt.core.api.dialog.DialogConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The ad layer's own activity, by the extra "type": 1 asks for the permissions in the extra
 * "permissions" and hands the answer to the callback waiting under the extra "key"
 * (PendingActivityRegistry); 2 shows the open-app dialog of the ad whose id is the extra "id"; 9
 * runs the install step that InstallOptimiseHandler parked here.
 */
public class TTDelegateActivity extends Activity {
    /**
     * The install step waiting for this activity (type 9).
     */
    public static Completion pendingInstallStep;

    /**
     * An intent that starts this activity; the caller adds its type.
     */
    public static Intent newIntent() {
        return new Intent(DownloadGlobals.getContext(), TTDelegateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            DownloadGlobals.getPermissionSupport().requestPermission(this, intent.getStringArrayExtra("permissions"),
                    new PendingActivityHandler(this, intent.getStringExtra("key")));
        } else if (type == 2) {
            NativeDownloadModel model = AdDownloadManager.Holder.instance.getInfo(intent.getLongExtra("id", 0));
            DialogConfig config = new DialogConfig();
            config.context = this;
            config.title = model == null ? null : model.appName;
            config.message = "打开应用";
            config.positiveText = "打开";
            config.negativeText = "取消";
            config.listener = new AppLinkDialogListener(this, model);
            DownloadGlobals.getNotifier().createDialog(config);
        } else {
            Completion task = pendingInstallStep;
            if (type == 9 && task != null) {
                pendingInstallStep = null;
                task.finish();
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DownloadGlobals.getPermissionSupport().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
