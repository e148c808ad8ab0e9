/*
 * The pending action kept after a failure. clearPendingAction reads its owner's adId.
 */
package app.download.adtask;

public class RetryHandler implements DownloadEventDispatcher.PendingAction {
    public final DownloadEventDispatcher owner;

    public RetryHandler(DownloadEventDispatcher downloadEventDispatcher) {
        this.owner = downloadEventDispatcher;
    }
}
