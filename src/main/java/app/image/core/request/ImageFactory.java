/*
 * Holds the process-wide loader state: cache limits, memory cache, bitmap pool, disk cache and
 * executor. Constructing a factory computes default cache limits and publishes it as the instance
 * that ImageRequest reaches through getInstance. Each component is built on its first get and then
 * kept in a field. The disk cache takes the executor, so getting the disk cache also creates the
 * executor. tagRequests maps a request key to the requests waiting on it, and dispatchError fails
 * them together.
 */
package app.image.core.request;

import app.image.core.thread.NamedThreadFactory;
import app.image.core.thread.ThreadSettings;
import app.image.core.BitmapPool;
import app.image.core.CacheOptions;
import app.image.core.Decoder;
import app.image.core.DiskCache;
import app.image.core.Fetcher;
import app.image.core.ImageConfig;
import app.image.core.MemoryCache;
import app.image.core.cache.CacheImpls.BoundedMemoryCache;
import app.image.core.cache.CacheImpls.LruBitmapPool;
import app.image.core.cache.CacheImpls.LruMemoryCache;
import app.image.core.cache.DiskCacheImpls.FileDiskCache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageFactory {

    public static volatile ImageFactory instance;

    public BitmapPool bitmapPool;

    public ExecutorService executor;

    public MemoryCache memoryCache;

    public Map<String, List<ImageRequest>> tagRequests;


    public final ImageConfig config;


    public CacheOptions options;

    public DiskCache diskCache;

    public Fetcher fetcher;

    public Decoder decoder;

    public ImageFactory(Context context, ImageConfig config) {
        this.tagRequests = new ConcurrentHashMap<String, List<ImageRequest>>();
        this.config = Objects.requireNonNull(config);
        // options has no initializer, so here it is null and the defaults are computed from the
        // runtime and the data partition.
        CacheOptions cacheOptions = this.options;
        if (cacheOptions == null) {
            // A sixteenth of the heap limit; for example, a 256 MiB maxMemory gives 16 MiB.
            int maxMemorySize = Long.valueOf(Runtime.getRuntime().maxMemory()).intValue() / 16;
            File dataDirectory = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dataDirectory.getPath());
            long blockSize = statFs.getBlockSize();
            // The disk limit is a sixteenth of the free space on the data partition, but at least
            // 10485760 bytes (10 MiB). With 80 MiB free, 5 MiB is raised to 10 MiB; with 320 MiB
            // free it is 20 MiB. Files go under "image" in the app's files directory.
            cacheOptions = new CacheOptions(maxMemorySize, Math.max((statFs.getAvailableBlocks() * blockSize) / 16, 10485760), new File(context.getFilesDir(), "image"));
        }
        this.options = cacheOptions;
        // The new factory is the one getInstance() gives from now on.
        instance = this;
    }

    public static ImageFactory getInstance() {
        ImageFactory imageFactory = instance;
        // Throws NullPointerException with this message until a factory has been constructed.
        Objects.requireNonNull(imageFactory, "ImageFactory was not initialized!");
        return imageFactory;
    }

    public MemoryCache getMemoryCache() {
        if (this.memoryCache == null) {
            Objects.requireNonNull(this.config);
            int maxSize = this.options.maxMemorySize;
            // Sized by maxMemorySize; the bitmap pool below gets the same limit separately.
            this.memoryCache = new LruMemoryCache(new BoundedMemoryCache(maxSize, Integer.MAX_VALUE));
        }
        return this.memoryCache;
    }

    public BitmapPool getBitmapPool() {
        if (this.bitmapPool == null) {
            Objects.requireNonNull(this.config);
            int maxSize = this.options.maxMemorySize;
            this.bitmapPool = new LruBitmapPool(maxSize, Integer.MAX_VALUE);
        }
        return this.bitmapPool;
    }

    public DiskCache getDiskCache() {
        if (this.diskCache == null) {
            Objects.requireNonNull(this.config);
            CacheOptions cacheOptions;
            this.diskCache = new FileDiskCache((cacheOptions = this.options).cacheDir, cacheOptions.maxDiskSize, getExecutor());
        }
        return this.diskCache;
    }

    public ExecutorService getExecutor() {
        if (this.executor == null) {
            ExecutorService executorService = this.config.executor;
            if (executorService == null) {
                // Without a configured executor the pool has one core thread, a maximum of two and
                // a 30-unit keep-alive. The queue is unbounded, so ThreadPoolExecutor never needs
                // the second thread. allowCoreThreadTimeOut lets the single thread exit when it is
                // idle.
                executorService = new ThreadPoolExecutor(1, 2, 30, ThreadSettings.timeUnit,
                        new LinkedBlockingQueue(), new NamedThreadFactory("default"));
                ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(true);
            }
            this.executor = executorService;
        }
        return this.executor;
    }
}
