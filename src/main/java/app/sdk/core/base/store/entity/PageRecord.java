package app.sdk.core.base.store.entity;

/**
 * A row of the page-record store: the group id that DbManager.exists looks up.
 */
public class PageRecord {
    public String groupId;

    public PageRecord(String groupId) {
        this.groupId = groupId;
    }
}
