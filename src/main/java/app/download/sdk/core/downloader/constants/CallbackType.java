package app.download.sdk.core.downloader.constants;

/**
 * The three sets of per-task listeners. The ordinal crosses process boundaries, so the order is
 * fixed.
 */
public enum CallbackType {
    MAIN,
    SUB,
    NOTIFICATION
}
