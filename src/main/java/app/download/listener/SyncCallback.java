package app.download.listener;

/**
 * Hears when the stored download records start and finish loading.
 */
public interface SyncCallback {
    void onSyncStart();

    void onSyncSuccess();
}
