package app.image.core;

/**
 * A submitted image request, as into() hands it back.
 */
public interface Request {

    /**
     * Which caches a request may answer from.
     */
    class Options {
        public final boolean memoryCache;
        public final boolean diskCache;

        public Options(boolean memoryCache, boolean diskCache) {
            this.memoryCache = memoryCache;
            this.diskCache = diskCache;
        }
    }
}
