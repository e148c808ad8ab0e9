package app.image.core;

/**
 * Fetched image bytes by request key; get gives null for a key it does not hold.
 */
public interface DiskCache {

    byte[] get(String key);

    void put(String key, byte[] data);
}
