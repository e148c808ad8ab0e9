/*
 * Handles the confirm and cancel answers to the Wi‑Fi reservation prompt for the download with
 * this id. Confirm records pause_reserve_on_wifi in the download's persisted JSON and pauses the
 * download. Cancel calls setPauseReserveOnWifi on the info instead.
 */
package app.download.adtask;

import app.download.adtask.callback.WifiReserveCallback;

import app.download.api.NativeDownloadModel;
import app.download.response.DownloadManager2;
import sdk.download.ad.lib.EventTracker;
import jsbridge.core.CrashUtils;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 *
 * Wi‑Fi 预留提示：确认 / 取消分支
 */
public final class WifiReserveAction implements WifiReserveCallback {
    public final int downloadId;
    public final NativeDownloadModel model;
    public final DownloadState.ModelCallback callback;

    public WifiReserveAction(int downloadId, NativeDownloadModel model, DownloadState.ModelCallback callback) {
        this.downloadId = downloadId;
        this.model = model;
        this.callback = callback;
    }

    /**
     * Both branches clear CrashUtils.pendingWifiReserve and always pass the model to the callback, even
     * when no DownloadInfo exists for the id.
     */
    @Override
    public void confirm() {
        CrashUtils.pendingWifiReserve = null;
        DownloadInfo info = DownloadManager2.getInstance(DownloadGlobals.getContext()).getDownloadInfo(this.downloadId);
        if (info != null) {
            info.loadPersistJson();

            try {
                // If writing or saving the flag throws, the error is swallowed, and the download
                // is still paused and the confirm event still tracked.
                info.persistJson.put("pause_reserve_on_wifi", 3);
                info.savePersistJson();
            } catch (Exception e) {
            }

            DownloadManager2.getInstance(DownloadGlobals.getContext()).pause(this.downloadId);
            // The confirm event is tracked only when a DownloadInfo exists, whereas cancel tracks
            // its event even without one.
            EventTracker.Holder.instance.trackEvent(null, "pause_reserve_wifi_confirm", null, this.model);
        }

        this.callback.accept(this.model);
    }

    @Override
    public void cancel() {
        CrashUtils.pendingWifiReserve = null;
        DownloadInfo info = DownloadManager2.getInstance(DownloadGlobals.getContext()).getDownloadInfo(this.downloadId);
        if (info != null) {
            info.setPauseReserveOnWifi();
        }

        EventTracker.Holder.instance.trackEvent(null, "pause_reserve_wifi_cancel", null, this.model);
        this.callback.accept(this.model);
    }
}
