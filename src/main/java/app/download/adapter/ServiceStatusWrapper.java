/*
 * Exposes an EventSender as a ServiceStatus binder stub. The activity check is answered by the
 * remote ServiceStatus held inside the delegate. If the delegate is not a ChunkReaderAdapter, the
 * cast throws ClassCastException.
 */
package app.download.adapter;

import app.download.sdk.core.downloader.listener.EventSender;
import app.download.sdk.downloader.core.ipc.ServiceStatus;

import android.os.RemoteException;

public final class ServiceStatusWrapper extends ServiceStatus.Stub {
    public final   EventSender delegate;

    public ServiceStatusWrapper(EventSender delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean checkActive()  {
        // 委托必须是 ChunkReaderAdapter，直接查询其远程对象
        ChunkReaderAdapter adapter = (ChunkReaderAdapter) delegate;
        boolean active;
        try {
            active = adapter.serviceStatus.checkActive();
        } catch (RemoteException e) {
            e.printStackTrace();
            // An unreachable remote service is reported as inactive.
            active = false;
        }
        return active;
    }
}
