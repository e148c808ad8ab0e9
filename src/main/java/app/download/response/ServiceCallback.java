package app.download.response;

import android.os.IBinder;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * What ServiceHost.attach registers: it hears of record changes, and of the service's binder when
 * the host has bound it (null once the service is gone).
 */
public interface ServiceCallback {
    void onInfoChanged(DownloadInfo info);

    void onServiceConnection(IBinder binder);
}
