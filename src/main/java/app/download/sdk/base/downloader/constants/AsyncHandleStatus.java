package app.download.sdk.base.downloader.constants;

/**
 * Asynchronous handling state of a download.
 */
public enum AsyncHandleStatus {
    ASYNC_HANDLE_NONE,
    ASYNC_HANDLE_WAITING,
    ASYNC_HANDLE_RESTART
}
