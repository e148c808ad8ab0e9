package sdk.download.ad.api.base.callback;

/**
 * A parameter of the ad request builder (task2.DownloadRequest), which nothing implements yet.
 */
public interface DownloadEventListener {
}
