package download.cache.sqlite;

/**
 * Runs once the stored records and chunks are loaded, to merge them into memory.
 */
public interface CacheMerger {
    void mergeCaches();
}
