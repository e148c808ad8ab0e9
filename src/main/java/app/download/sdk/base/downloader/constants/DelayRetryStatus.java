package app.download.sdk.base.downloader.constants;

/**
 * Delayed-retry state of a download. The ordinal is stored in the database and the Parcel.
 */
public enum DelayRetryStatus {
    DELAY_RETRY_NONE,
    DELAY_RETRY_WAITING,
    DELAY_RETRY_DOWNLOADING,
    DELAY_RETRY_DOWNLOADED
}
