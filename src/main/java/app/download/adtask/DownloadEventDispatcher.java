/*
 * Turns download state changes into tracking events and listener callbacks for one ad.
 * DownloadHandler posts each change as message 3, with the live info in obj and a status code in
 * arg1. When the handler delivers it, handleMessage copies the info and passes it first to
 * handleDownloadStatus, which records events under adId, and then to dispatchStatus, which calls
 * the listeners collected from the host's map. setAdId must run before any status arrives, because
 * both paths read modelBox. pendingAction is set on failure or cancel and emptied by
 * clearPendingAction.
 */
package app.download.adtask;

import jsbridge.core.CrashUtils;
import app.download.api.NativeDownloadModel;
import sdk.download.ad.api.base.config.DownloadStatusResult;
import sdk.download.ad.lib.EventSwitch;
import sdk.download.ad.lib.EventTracker;
import sdk.download.ad.lib.MessageHandler;
import app.download.task.PackageLookup;
import app.install.monitor.ExceptionReporter;
import ad.download.tracking.AdDownloadManager;
import ad.download.tracking.DownloadBundle;
import sdk.download.ad.support.downloader.listener.DownloadStatusListener;
import app.download.settings.DownloadSettings;
import sdk.download.ad.api.base.listener.InfoTaskListener;
import sdk.download.ad.api.base.listener.TaskListener;

import android.os.Environment;
import android.os.Message;
import android.os.Parcel;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DownloadEventDispatcher implements MessageHandler.Callback {
    /**
     * Key for every tracking call; set only through setAdId.
     */
    public long adId;
    /**
     * Null until setAdId runs. Its model decides the installed checks and feeds the saved
     * NativeDownloadModel.
     */
    public DownloadBundle modelBox;
    /**
     * Holds a RetryHandler from the first failure or cancel until clearPendingAction.
     */
    public PendingAction pendingAction;
    /**
     * Host whose listeners map is read afresh for each handled message.
     */
    public DownloadHost settings;
    public boolean handled = false;

    /**
     * Marker with no methods. clearPendingAction casts it to RetryHandler.
     */
    public interface PendingAction {
    }

    // Forwards download state changes to the handler as message 3 with the status code in arg1
    public static class DownloadHandler extends DownloadStatusListener {
        public MessageHandler handler;

        public DownloadHandler(MessageHandler messageHandler) {
            this.handler = messageHandler;
        }

        /**
         * obj carries the live info, not a copy; handleMessage makes the copy. Codes: start 1,
         * progress 2, ready 11, failed -1, paused -2, installed or success -3, canceled -4.
         */
        public final void sendStatus(DownloadInfo downloadInfo, int status) {
            Message obtain = Message.obtain();
            obtain.what = 3;
            obtain.obj = downloadInfo;
            obtain.arg1 = status;
            this.handler.sendMessage(obtain);
        }

        @Override
        public void onCanceled(DownloadInfo downloadInfo) {
            sendStatus(downloadInfo, -4);
        }

        @Override
        public void onFailed(DownloadInfo downloadInfo, BaseException baseException) {
            sendStatus(downloadInfo, -1);
        }

        @Override
        public void onInstalled(DownloadInfo downloadInfo) {
            sendStatus(downloadInfo, -3);
        }

        @Override
        public void onPaused(DownloadInfo downloadInfo) {
            sendStatus(downloadInfo, -2);
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            sendStatus(downloadInfo, 2);
        }

        @Override
        public void onReady(DownloadInfo downloadInfo) {
            sendStatus(downloadInfo, 11);
        }

        @Override
        public void onStart(DownloadInfo downloadInfo) {
            sendStatus(downloadInfo, 1);
        }

        @Override
        public void onSuccess(DownloadInfo downloadInfo) {
            // Shares code -3 with onInstalled.
            sendStatus(downloadInfo, -3);
        }
    }

    public DownloadEventDispatcher(DownloadHost downloadHost) {
        this.settings = downloadHost;
    }

    /**
     * Keeps values that are a TaskListener, or a SoftReference to one. Other values and cleared
     * references are skipped. A null or empty map gives an empty list.
     */
    public static List<TaskListener> collectListeners(Map<Integer, Object> map) {
        ArrayList arrayList = new ArrayList();
        if (map != null && !map.isEmpty()) {
            for (Object obj : map.values()) {
                if (obj instanceof TaskListener) {
                    arrayList.add((TaskListener) obj);
                } else if (obj instanceof SoftReference) {
                    SoftReference softReference = (SoftReference) obj;
                    if (softReference.get() instanceof TaskListener) {
                        arrayList.add((TaskListener) softReference.get());
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * The bundle is stored even when it is invalid; that case is only reported.
     */
    public void setAdId(long adId) {
        this.adId = adId;
        this.modelBox = AdDownloadManager.Holder.instance.createBundle(adId);
        if (this.modelBox.isInvalid()) {
            ExceptionReporter.Holder.instance.reportMessage(true, "setAdId ModelBox notValid");
        }
    }

    /**
     * Callbacks follow the info's own status, not the result's code. An empty list makes the call
     * a no-op. A null info or result sends onEmpty to every listener.
     */
    public void dispatchStatus(DownloadInfo downloadInfo, DownloadStatusResult downloadStatusResult, List<TaskListener> list) {
        if (list.isEmpty()) {
            return;
        }
        if (downloadInfo == null || downloadStatusResult == null) {
            for (TaskListener onEmpty : list) {
                onEmpty.onEmpty();
            }
            return;
        }
        int i = 0;
        try {
            // Percent = getCurBytes() * 100 / totalBytes, computed only when totalBytes is positive. For
            // example, 30 of 120 gives 25. On an exception i stays 0.
            if (downloadInfo.totalBytes > 0) {
                i = (int) ((downloadInfo.getCurBytes() * 100) / downloadInfo.totalBytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clamps a negative quotient to 0.
        if (i < 0) {
            i = 0;
        }
        // Bound once before the loop, so every listener gets the same result object.
        downloadStatusResult.bindInfo(downloadInfo);
        CrashUtils.logResult(downloadStatusResult);
        for (TaskListener next : list) {
            switch (downloadInfo.getStatus()) {
                // Canceled or status 0: if the app is installed, the code becomes -3 and
                // onInstalled is called. That change stays on the shared result for the later
                // listeners.
                case -4:
                case 0:
                    if (PackageLookup.isInstalledApp(this.modelBox.model)) {
                        downloadStatusResult.code = -3;
                        next.onInstalled(downloadStatusResult);
                        break;
                    } else {
                        next.onEmpty();
                        break;
                    }
                // A finished download counts as installed when the app is present, otherwise as
                // success.
                case -3:
                    if (PackageLookup.isInstalledApp(this.modelBox.model)) {
                        next.onInstalled(downloadStatusResult);
                        break;
                    } else {
                        next.onSuccess(downloadStatusResult);
                        break;
                    }
                case -2:
                    // Progress comes from calcProgress(id, percent) rather than from the raw
                    // percent.
                    next.onPaused(downloadStatusResult, CrashUtils.calcProgress(downloadInfo.getId(), i));
                    break;
                case -1:
                    next.onFailed(downloadStatusResult);
                    break;
                // Running states. A status not listed here, such as 6 or 10, reaches no callback.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                    next.onProgress(downloadStatusResult, CrashUtils.calcProgress(downloadInfo.getId(), i));
                    break;
                case 11:
                    // Ready info goes raw to an InfoTaskListener; any other listener sees it as
                    // progress.
                    if (next instanceof InfoTaskListener) {
                        ((InfoTaskListener) next).onReady(downloadInfo);
                    } else {
                        next.onProgress(downloadStatusResult, CrashUtils.calcProgress(downloadInfo.getId(), i));
                    }
                    break;
            }
        }
    }

    /**
     * Runs in two stages. The first decides whether to track action 2. The switch then tracks
     * status 5 for success, 4 for pause and 3 for running, or on failure or cancel keeps a pending
     * action and saves the model. Status 0 and 11 record no status event.
     */
    public void handleDownloadStatus(DownloadInfo downloadInfo, boolean z) {
        // Does nothing unless model is set, info is present and getId() is nonzero. modelBox
        // itself must already be non-null.
        if (this.modelBox.model != null && downloadInfo != null && downloadInfo.getId() != 0) {
            int status = downloadInfo.getStatus();
            // Action 2 is tracked for failure or cancel, or when the app is installed. Failing
            // both, it is tracked when z is true, click_event_switch is 2 and the status is paused
            // or finished.
            if (status == -1 || status == -4) {
                EventTracker.Holder.instance.trackAction(this.adId, 2);
            } else if (PackageLookup.isInstalledApp(this.modelBox.model)) {
                EventTracker.Holder.instance.trackAction(this.adId, 2);
            } else if (z) {
                // Throws NullPointerException if there is no instance; the value is not used
                // otherwise.
                Objects.requireNonNull(EventSwitch.getInstance());
                if ((DownloadSettings.DEFAULT.getInt("click_event_switch", 0) == 2) && (status == -2 || status == -3)) {
                    EventTracker.Holder.instance.trackAction(this.adId, 2);
                }
            }
            switch (status) {
                case -4:
                case -1:
                    // A pending action already there is kept, so repeated failures create only
                    // one.
                    if (this.pendingAction == null) {
                        this.pendingAction = new RetryHandler(this);
                    }
                    DownloadBundle downloadBundle = this.modelBox;
                    // Saves the bundle's model, event config and controller, together with the
                    // download id.
                    AdDownloadManager.Holder.instance.saveInfo(new NativeDownloadModel(downloadBundle.model, downloadBundle.eventConfig, downloadBundle.controller, downloadInfo.getId()));
                    return;
                case -3:
                    // An installed app stops here: an error is reported and no status 5 is
                    // tracked.
                    if (PackageLookup.isInstalledApp(this.modelBox.model)) {
                        ExceptionReporter.Holder.instance.reportError("SUCCESSED isInstalledApp");
                        return;
                    }
                    EventTracker.Holder.instance.trackStatus(this.adId, 5, downloadInfo);
                    // Action 2 follows only when z is true, the switch is enabled and shouldTrack
                    // returns false. Otherwise the method ends.
                    if (!z || !EventSwitch.getInstance().isEnabled() || EventSwitch.getInstance().shouldTrack(this.adId, this.modelBox.model.toDownloadModel())) {
                        return;
                    }
                    EventTracker.Holder.instance.trackAction(this.adId, 2);
                    return;
                case -2:
                    EventTracker.Holder.instance.trackStatus(this.adId, 4, downloadInfo);
                    // Same gate as the finished case, after status 4 is tracked.
                    if (!z || !EventSwitch.getInstance().isEnabled() || EventSwitch.getInstance().shouldTrack(this.adId, this.modelBox.model.toDownloadModel())) {
                        return;
                    }
                    EventTracker.Holder.instance.trackAction(this.adId, 2);
                    return;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                    EventTracker.Holder.instance.trackStatus(this.adId, 3, downloadInfo);
                    return;
            }
        }
    }

    /**
     * Tracks status 2 under the owner's adId and clears the field. It does nothing when no action
     * is pending.
     */
    public void clearPendingAction(DownloadInfo downloadInfo) {
        PendingAction action = this.pendingAction;
        if (action != null) {
            RetryHandler retryHandler = (RetryHandler) action;
            EventTracker.Holder.instance.trackStatus(retryHandler.owner.adId, 2, downloadInfo);
            this.pendingAction = null;
        }
    }

    /**
     * Returns the app's external Downloads directory, creating it if missing. Returns null when
     * that storage is unavailable or the directory still does not exist.
     */
    public String getDownloadDir() {
        File externalFilesDir = DownloadGlobals.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (externalFilesDir != null) {
            if (!externalFilesDir.exists()) {
                externalFilesDir.mkdirs();
            }
            if (externalFilesDir.exists()) {
                return externalFilesDir.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Message 3 from the DownloadHandler: the tracking events, then the host's listeners get the
     * status with the handler's code. A stale message adds nothing: one with another for the same
     * info still queued behind it, or one of start or progress (code not negative) handled once the
     * download has ended (status negative). The later message tells the info's state. A copy of
     * the info is dispatched, so that the download's thread cannot move its status on meanwhile.
     */
    @Override
    public void handleMessage(Message message) {
        if (message.what != 3 || message.getTarget().hasMessages(3, message.obj)) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        ((DownloadInfo) message.obj).writeToParcel(parcel, 0);
        // Rewinds so the DownloadInfo constructor reads from the start of what was written.
        parcel.setDataPosition(0);
        DownloadInfo downloadInfo = new DownloadInfo(parcel);
        parcel.recycle();
        // Example: arg1 2 (progress) with a copied status of -3 is dropped, while arg1 -1 always
        // passes.
        if (message.arg1 < 0 || downloadInfo.getStatus() >= 0) {
            DownloadStatusResult result = new DownloadStatusResult();
            result.code = message.arg1;
            // z is false here, so no action 2 is tracked on the click-switch or shouldTrack paths.
            handleDownloadStatus(downloadInfo, false);
            dispatchStatus(downloadInfo, result, collectListeners(this.settings.listeners));
        }
    }
}
