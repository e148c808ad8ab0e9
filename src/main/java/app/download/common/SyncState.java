package app.download.common;

/**
 * The stages of loading the stored download records into memory.
 */
public enum SyncState {
    SYNC_START,
    SYNC_SUCCESS
}
