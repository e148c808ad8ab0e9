package app.download.sdk.base.downloader.constants;

/**
 * Retry state after invalid bytes were received.
 */
public enum ByteRetryStatus {
    BYTE_INVALID_RETRY_STATUS_NONE,
    BYTE_INVALID_RETRY_STATUS_RESTART
}
