/*
 * Exercises ImageFactory's wiring and its two cache types under Robolectric. Constructing a
 * factory makes it the instance that getInstance returns. It also gives it a memory cache, a disk
 * cache that writes one file per key under an "image" folder in the app's files dir, and a default
 * executor whose thread names start with "tt_img_". An executor set on the builder is used as
 * given. The other two tests fill a cache past its limit and check which entry goes.
 */
package app.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import app.image.core.ImageConfig;
import app.image.core.cache.CacheImpls.BoundedMemoryCache;
import app.image.core.cache.CacheImpls.LruMemoryCache;
import app.image.core.cache.DiskCacheImpls.FileDiskCache;
import app.image.core.request.ImageFactory;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageFactoryTest {

    @Test
    public void factoryRegistersItselfWithItsCachesAndExecutor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageFactory factory = new ImageFactory(context, new ImageConfig.Builder().build());
        assertSame(factory, ImageFactory.getInstance());

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        factory.getMemoryCache().put("k", bitmap);
        assertSame(bitmap, factory.getMemoryCache().get("k"));

        factory.getDiskCache().put("k", new byte[]{7});
        assertArrayEquals(new byte[]{7}, factory.getDiskCache().get("k"));
        assertEquals(1, new File(context.getFilesDir(), "image").list().length);

        String thread = factory.getExecutor().submit(() -> Thread.currentThread().getName()).get();
        assertTrue(thread, thread.startsWith("tt_img_"));

        ImageConfig.Builder builder = new ImageConfig.Builder();
        builder.executor = Executors.newSingleThreadExecutor();
        assertSame(builder.executor, new ImageFactory(context, builder.build()).getExecutor());
    }

    @Test
    public void memoryCacheDropsTheLeastRecentlyUsedPastItsSize() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The bound is twice one bitmap's byte count, so a third put of the same bitmap is past
        // the size and must evict an entry.
        LruMemoryCache cache = new LruMemoryCache(new BoundedMemoryCache(bitmap.getByteCount() * 2, Integer.MAX_VALUE));
        cache.put("a", bitmap);
        cache.put("b", bitmap);
        // Reading a makes b the least recently used, so putting c evicts b and keeps a.
        cache.get("a");
        cache.put("c", bitmap);
        assertNull(cache.get("b"));
        assertSame(bitmap, cache.get("a"));
        assertSame(bitmap, cache.get("c"));
    }

    @Test
    public void diskCacheDeletesTheLeastRecentlyUsedPastItsSize() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trim");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // A limit of 2 with one-byte entries, so the third put is over the limit; trimming runs on
        // the given executor.
        FileDiskCache cache = new FileDiskCache(dir, 2, executor);
        cache.put("a", new byte[]{1});
        // Setting modification times by hand makes a older than b regardless of how quickly the
        // puts run, since these times decide recency on disk.
        new File(dir, FileDiskCache.fileName("a")).setLastModified(1000);
        cache.put("b", new byte[]{2});
        new File(dir, FileDiskCache.fileName("b")).setLastModified(2000);
        cache.put("c", new byte[]{3});
        // An empty task on the single-thread executor finishes only after the trim queued before
        // it, so the asserts below see the trimmed folder.
        executor.submit(() -> { }).get();
        assertNull(cache.get("a"));
        assertArrayEquals(new byte[]{2}, cache.get("b"));
    }
}
