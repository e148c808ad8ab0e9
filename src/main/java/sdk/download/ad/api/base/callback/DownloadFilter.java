package sdk.download.ad.api.base.callback;

/**
 * A parameter of the ad request builder (adtask.DownloadRequest), which nothing implements yet.
 */
public interface DownloadFilter {
}
