package app.download.library.sdk.notification;

import app.download.response.DownloadFeature;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/**
 * Download notifications the engine hands to its caller.
 */
public class DownloadNotifications {
    /**
     * The network feature set with DownloadComponentManager.setNetworkMonitor: it hears the
     * unfinished downloads that wait for the network once the stored records are loaded.
     */
    public interface DownloadNotifyFeature extends DownloadFeature {
        void notifyDownloads(List<DownloadInfo> downloadInfos, int reason);
    }
}
