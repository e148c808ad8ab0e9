/*
 * Holds a ServiceStatus where an EventSender is expected. The class declares no methods of its
 * own, so it only keeps the given reference.
 */
package app.download.adapter;

import app.download.sdk.core.downloader.listener.EventSender;
import app.download.sdk.downloader.core.ipc.ServiceStatus;

public final class ChunkReaderAdapter implements EventSender {

    public final ServiceStatus serviceStatus;

    public ChunkReaderAdapter(ServiceStatus serviceStatus) {
        this.serviceStatus = serviceStatus;
    }


}
