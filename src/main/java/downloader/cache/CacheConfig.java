package downloader.cache;

/**
 * How long a fetched HEAD response stays reusable.
 */
public class CacheConfig {
    public static long expireMillis = 60 * 1000;
}
