/*
 * Decides whether an install can be optimised and holds the install chain until the app is in the
 * foreground. Models that need a delegate first go through a delegate activity. That activity
 * resumes the work through a stored InstallTask, which calls tryOptimiseInstall. Every path ends
 * in the shared Completion, which proceeds the chain.
 */
package app.install.chain;

import app.common.base.internal.util.ModelUtils;
import app.download.api.NativeDownloadModel;
import app.download.sdk.base.interceptor.InstallCallback;
import app.download.sdk.base.interceptor.InstallHandler;
import app.foreground.ForegroundMonitor;
import app.download.log.DownloadLogger;
import app.download.task.DownloadUtils;
import app.download.task.PackageLookup;
import app.download.sdk.core.install.ForegroundInstallListener;
import app.download.sdk.core.install.LinkModeChecker;
import app.download.adtask.DownloadGlobals;
import ad.download.tracking.AdDownloadManager;
import app.download.sdk.core.util.callback.Completion;

import android.content.Intent;
import android.os.Build;

import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class InstallOptimiseHandler implements InstallHandler {
    @Override
    public void handle(final DownloadInfo info, final InstallCallback callback) {
        Completion completion = new Completion() {
            @Override
            public void finish() {
                callback.proceed();
            }
        };

        NativeDownloadModel model = AdDownloadManager.Holder.instance.findInfoByDownload(info);
        // The install step is parked in a static field on the delegate activity before the
        // activity starts. The chain continues only when that step's finish runs.
        if (model != null && ModelUtils.needDelegate(model)) {
            InstallTask task = new InstallTask(this, info, completion);
            Intent intent = TTDelegateActivity.newIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", 9);
            TTDelegateActivity.pendingInstallStep = task;
            if (DownloadGlobals.getContext() != null) {
                DownloadGlobals.getContext().startActivity(intent);
            }
        } else {
            tryOptimiseInstall(info, completion);
        }
    }

    public final void tryOptimiseInstall(DownloadInfo info, final Completion completion) {
        NativeDownloadModel downloadModel = AdDownloadManager.Holder.instance.findInfoByDownload(info);

        boolean optimise = LinkModeChecker.isOptimisable(downloadModel);
        // The switch is read from per-model settings and defaults to 0. Optimisation therefore
        // needs both an optimisable link mode and an explicit setting of 1.
        boolean switchOn = DownloadUtils.getSettings(downloadModel).getInt("app_link_opt_install_switch", 0) == 1;

        boolean needToOptimise = optimise && switchOn;

        if (needToOptimise) {
            Completion c = new Completion() {
                @Override
                public void finish() {
                    completion.finish();
                }
            };
            ForegroundMonitor monitor = ForegroundMonitor.Holder.instance;

            // Foreground state is sampled before and after the package lookup preparation, which
            // runs only on Android 10 and later. If the app was in the background first and in the
            // foreground second, the model is flagged as having switched.
            boolean isAppForegroundFirst = monitor.isAppInForeground();
            if (!isAppForegroundFirst && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                PackageLookup.prepare();
            }
            boolean isAppForegroundSecond = monitor.isAppInForeground();
            if (!isAppForegroundFirst && isAppForegroundSecond && downloadModel != null) {
                downloadModel.switchedToForeground = true;
            }

            DownloadLogger.debug("AppInstallOptimiseHelper", "AppInstallOptimiseHelper-->isAppForegroundSecond:::" + isAppForegroundSecond);
            // In the background the chain goes on once the app comes to the foreground.
            if (!isAppForegroundSecond) {
                monitor.addListener(new ForegroundInstallListener(downloadModel, c));
            } else {
                c.finish();
            }
        } else{
            // When the link mode is not optimisable or the switch is off, the chain proceeds at
            // once.
            completion.finish();
        }
    }
}
