/*
 * Gathers the collaborators an image loader needs (disk cache factory, engine, bitmap and array
 * pools, memory cache, executors, listeners, logging and option defaults) as public fields that
 * callers assign directly. Only four fields come pre-filled: the transition map, the event logger
 * builder, the log level and the request-options factory.
 */
package app.image.glide;

import com.bumptech.glide.Glide;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import androidx.collection.ArrayMap;

import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Mutable holder of components. Fields without an initializer start null until assigned.
 */
public final class ImageComponents {
    public DiskCache.Factory diskCacheFactory;
    public Engine engine;
    public BitmapPool bitmapPool;
    public MemoryCache memoryCache;
    public ArrayPool arrayPool;
    public GlideExecutor executor;
    public GlideExecutor secondaryExecutor;
    public MemorySizeCalculator memorySizeCalculator;
    public ConnectivityMonitorFactory connectivityMonitorFactory;
    public RequestManagerRetriever.RequestManagerFactory requestManagerFactory;
    public GlideExecutor tertiaryExecutor;
    /**
     * Unlike transitionOptionsByType, this list has no default, so code reading it must allow for
     * null until a list is assigned.
     */
    public List<RequestListener<Object>> requestListeners;
    /**
     * The reference is final, but entries can still be added or replaced.
     */
    public final Map<Class<?>, TransitionOptions<?, ?>> transitionOptionsByType = new ArrayMap<>();
    /**
     * Created eagerly and final, so it is never null; configure it in place rather than replacing
     * it.
     */
    public final EventLogger.Builder eventLoggerBuilder = new EventLogger.Builder();
    /**
     * Default log level 4, used unless overwritten.
     */
    public int logLevel = Log.INFO;
    /**
     * The default factory gives plain RequestOptions.
     */
    public Glide.RequestOptionsFactory requestOptionsFactory = new Glide.RequestOptionsFactory() {
        // Each call creates a new RequestOptions, so changing one result never affects options
        // returned by later calls.
        public RequestOptions build() {
            return new RequestOptions();
        }
    };

    public static final class ComponentHolder { }

    public static final class ConfigHolder { }

    public static final class Placeholder { }
}
