/*
 * Immutable image cache limits: the memory size as an int, the disk size as a long, and the cache
 * directory.
 */
package app.image.core;

import java.io.File;

public class CacheOptions {
    public final int maxMemorySize;
    public final long maxDiskSize;
    public final File cacheDir;

    public CacheOptions(int maxMemorySize, long maxDiskSize, File cacheDir) {
        this.maxMemorySize = maxMemorySize;
        this.maxDiskSize = maxDiskSize;
        this.cacheDir = cacheDir;
    }
}
