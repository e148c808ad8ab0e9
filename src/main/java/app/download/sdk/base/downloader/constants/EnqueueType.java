package app.download.sdk.base.downloader.constants;

/**
 * Where a new download joins the queue. The ordinal is stored in the Parcel.
 */
public enum EnqueueType {
    ENQUEUE_NONE,
    ENQUEUE_HEAD,
    ENQUEUE_TAIL
}
