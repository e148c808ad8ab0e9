/*
 * Turns download lifecycle callbacks into notification state. Most callbacks first drop downloads
 * that install automatically without a notification. They then write a status code, byte counts
 * and sometimes an error into a notification task found by download id, or into a new task built
 * from the constructor's fields when none is registered. Only onStart adds a new task to the
 * manager, so the other callbacks update either the registered task or a fresh, unregistered one.
 * On success, an auto-install download also gets an optional install-state check and a
 * package-check task queued on the CPU executor.
 */
package app.check;

import app.sdk.download.engine.installer.InstallStateChecker;
import app.sdk.download.engine.core.listener.BaseDownloadListener;
import app.sdk.download.engine.core.listener.DownloadCallback;

import app.download.install.PackageCheckTask;
import app.download.response.DownloadComponentManager;
import app.download.settings.DownloadSettings;

import download.notification.DownloadNotificationManager;
import download.notification.DownloadNotificationUpdater;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mirrors download lifecycle events into a notification task held by DownloadNotificationManager
 * and keyed by the download id. Each event writes its own status: 2 prepare, 1 start, 11 retry, -2
 * pause, -1 failed, -3 success, 4 progress.
 */
public class DownloadNotifier extends BaseDownloadListener implements DownloadCallback {

    /**
     * Holds the application context, or the component manager's app context when none is given;
     * getOrCreateTask builds nothing while this is null.
     */
    public Context context;

    public int notificationId;
    public String tag;
    public String title;
    public String message;
    public String extra;

    /**
     * When set, getOrCreateTask returns this instead of building a new task; nothing in this class
     * assigns it.
     */
    public DownloadNotificationUpdater cachedTask;

    /**
     * Keeps the application context rather than the given one, so a short-lived caller context is
     * not retained; the other arguments go unchanged to each task that getOrCreateTask builds.
     */
    public DownloadNotifier(Context context, int notificationId, String tag, String title, String message, String extra) {
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = DownloadComponentManager.getAppContext();
        }

        this.notificationId = notificationId;
        this.tag = tag;
        this.title = title;
        this.message = message;
        this.extra = extra;
    }

    @Override
    public void onSuccess(DownloadInfo downloadInfo) {
        if (downloadInfo != null && context != null) {
            if (downloadInfo.notificationEnable) {
                // The success status is skipped only when the download auto-installs without a
                // notification.
                if (!downloadInfo.isAutoInstallWithoutNotification() || !downloadInfo.isAutoInstall()) {
                    super.onSuccess(downloadInfo);
                    updateStatus(-3, downloadInfo, null, false);
                }
            }
            // The auto-install path runs whether or not notifications are enabled, provided
            // context was set.
            if (downloadInfo.isAutoInstall()) {
                Context context = DownloadComponentManager.getAppContext();
                boolean shouldCheckAutoInstallInPreparePhase = false;
                // A download paused by default reaches the JSON check only when it is also marked
                // to resume by default.
                if (!downloadInfo.defaultPaused || downloadInfo.defaultResume) {
                    boolean bindApp = false;
                    boolean autoInstallWithNotification = true;
                    // A missing or malformed extra keeps the defaults bind_app false and
                    // auto_install_with_notification true, which leaves the download unbound
                    // below.
                    String autoInstallDataString = downloadInfo.extra;
                    if (!TextUtils.isEmpty(autoInstallDataString)) {
                        try {
                            JSONObject autoInstallData = new JSONObject(autoInstallDataString);
                            bindApp = autoInstallData.optBoolean("bind_app", false);
                            autoInstallWithNotification = autoInstallData.optBoolean("auto_install_with_notification", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Example: bind_app false with auto_install_with_notification false still
                    // gives true here, so the immediate APK check is skipped.
                    boolean notificationBound = bindApp || !autoInstallWithNotification;
                    // an APK without binding or notification constraints is checked right away
                    if (!notificationBound && !TextUtils.isEmpty(downloadInfo.mimeType)
                            && downloadInfo.mimeType.equals("application/vnd.android.package-archive")) {
                        shouldCheckAutoInstallInPreparePhase = true;
                    }
                }
                // The per-download setting auto_install_when_resume equal to 1 turns the check on
                // when the APK rule above did not.
                if (!shouldCheckAutoInstallInPreparePhase) {
                    shouldCheckAutoInstallInPreparePhase = DownloadSettings.getSettings(downloadInfo.getId()).getInt("auto_install_when_resume", 0) == 1;
                }
                int installStatus;
                if (shouldCheckAutoInstallInPreparePhase) {
                    installStatus = InstallStateChecker.checkInstallState(context, downloadInfo.getId(), false);
                } else {
                    // Without a check, PackageCheckTask receives status 2 as is.
                    installStatus = 2;
                }
                DownloadComponentManager.getCpuExecutor().execute(new PackageCheckTask(context, downloadInfo, installStatus));
            }
        }
    }

    @Override
    public void onPause(DownloadInfo downloadInfo) {
        // Pause, start, retry, prepare and update do not test context here; updateStatus and
        // updateProgress test notificationEnable themselves.
        if (downloadInfo != null && !downloadInfo.isAutoInstallWithoutNotification()) {
            super.onPause(downloadInfo);
            updateStatus(-2, downloadInfo, null, false);
        }
    }

    @Override
    public void onFailure(DownloadInfo downloadInfo, BaseException baseException) {
        if (downloadInfo != null && context != null && downloadInfo.notificationEnable &&
                !downloadInfo.isAutoInstallWithoutNotification()) {
            super.onFailure(downloadInfo, baseException);
            updateStatus(-1, downloadInfo, baseException, false);
        }
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        if (downloadInfo != null && !downloadInfo.isAutoInstallWithoutNotification()) {
            super.onStart(downloadInfo);
            // The task is registered before the status write, so updateStatus finds it in the
            // manager instead of building an unregistered one.
            registerTask(downloadInfo);
            updateStatus(1, downloadInfo, null, true);
        }
    }

    @Override
    public void onRetry(DownloadInfo downloadInfo, BaseException baseException) {
        if (downloadInfo != null && !downloadInfo.isAutoInstallWithoutNotification()) {
            // Unlike the other callbacks, retry skips the base listener and passes no exception;
            // reCreate is true, as in onStart.
            updateStatus(11, downloadInfo, null, true);
        }
    }

    @Override
    public void onPrepare(DownloadInfo downloadInfo) {
        if (downloadInfo != null && !downloadInfo.isAutoInstallWithoutNotification()) {
            super.onPrepare(downloadInfo);
            updateStatus(2, downloadInfo, null, false);
        }
    }

    @Override
    public void onUpdate(DownloadInfo downloadInfo) {
        if (downloadInfo != null && !downloadInfo.isAutoInstallWithoutNotification()) {
            super.onUpdate(downloadInfo);
            // Progress reaches the notification only while the download itself reports status 4.
            updateProgress(downloadInfo);
        }
    }

    /**
     * Builds a new instance on each call while cachedTask is null, and returns null when context
     * is null too.
     */
    public DownloadNotificationUpdater getOrCreateTask() {
        DownloadNotificationUpdater task = cachedTask;
        if (task == null && context != null) {
            task = new NotifyTaskImpl(context, notificationId, tag, title, message, extra);
        }
        return task;
    }

    /**
     * A task already registered for this id is refreshed from the info rather than replaced, so
     * repeated starts keep one task per id.
     */
    public final void registerTask(final DownloadInfo info) {
        if (info != null && info.notificationEnable) {
            DownloadNotificationUpdater task = DownloadNotificationManager.getInstance().getNotification(info.getId());
            if (task == null) {
                task = getOrCreateTask();
                DownloadNotificationManager.getInstance().addNotification(task);
            } else {
                task.updateFromInfo(info);
            }
        }
    }

    /**
     * Byte counts are refreshed on every call, but onUpdate fires only when the status changes.
     * Example: two onPrepare calls for one registered task set status 2 and call onUpdate once;
     * the second call only rewrites the byte counts.
     */
    public final void updateStatus(int status, DownloadInfo downloadInfo, BaseException exception, boolean reCreate) {
        // Status 4 is ignored here. Only updateProgress writes it, and only when getStatus() returns
        // 4.
        if (downloadInfo != null && downloadInfo.notificationEnable && status != 4) {
            DownloadNotificationUpdater task = DownloadNotificationManager.getInstance().getNotification(downloadInfo.getId());
            if (task == null) {
                task = getOrCreateTask();
            }
            final long totalBytes = downloadInfo.totalBytes;
            task.totalBytes = totalBytes;
            // Success reports the download as complete, with downloaded bytes set to the total.
            if (status == -3) {
                task.downloadedBytes = totalBytes;
            } else {
                task.downloadedBytes = downloadInfo.getCurBytes();
            }
            if (task.status != status) {
                task.status = status;
                task.onUpdate(exception, reCreate);
            }
        }
    }

    /**
     * Unlike updateStatus, this calls onUpdate on every event, because the byte counts change
     * while the status stays 4.
     */
    public final void updateProgress(DownloadInfo downloadInfo) {
        if (downloadInfo != null && downloadInfo.notificationEnable && downloadInfo.getStatus() == 4) {
            DownloadNotificationUpdater task = DownloadNotificationManager.getInstance().getNotification(downloadInfo.getId());
            if (task == null) {
                task = getOrCreateTask();
            }
            final long downloadedBytes = downloadInfo.getCurBytes();
            final long totalBytes = downloadInfo.totalBytes;
            task.downloadedBytes = downloadedBytes;
            task.totalBytes = totalBytes;
            task.status = 4;
            task.onUpdate(null, false);
        }
    }
}
