/*
 * Serves the Fetcher binder interface from a local NotificationInfo. accepts, isAllowed and
 * isEnabled each forward the DownloadInfo unchanged and return the local answer. Any decision
 * logic therefore lives in the NotificationInfo passed to the constructor.
 */
package app.download.adapter;

import app.download.sdk.downloader.core.ipc.Fetcher;
import app.download.sdk.core.downloader.listener.NotificationInfo;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public final class FetcherAdapter extends Fetcher.Stub {

    public final NotificationInfo notificationInfo;

    public FetcherAdapter(NotificationInfo notificationInfo) {
        this.notificationInfo = notificationInfo;
    }

    @Override
    public boolean accepts(DownloadInfo info) {
        return this.notificationInfo.accepts(info);
    }


    @Override
    public boolean isAllowed(DownloadInfo info) {
        return this.notificationInfo.isAllowed(info);
    }

    @Override
    public boolean isEnabled(DownloadInfo info) {
        return this.notificationInfo.isEnabled(info);
    }

}
