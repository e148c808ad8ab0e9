package app.image.core.cache;

import app.image.core.BitmapPool;
import app.image.core.MemoryCache;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class CacheImpls {

    /**
     * Bitmaps in access order. Once their bytes pass maxSize or their number passes maxCount, the
     * least recently used go first.
     */
    public static class BoundedMemoryCache {
        public final LinkedHashMap<String, Bitmap> bitmaps = new LinkedHashMap<>(16, 0.75f, true);
        public final int maxSize;
        public final int maxCount;
        public int size;

        public BoundedMemoryCache(int maxSize, int maxCount) {
            this.maxSize = maxSize;
            this.maxCount = maxCount;
        }

        public void put(String key, Bitmap bitmap) {
            Bitmap old = bitmaps.put(key, bitmap);
            size += bitmap.getByteCount() - (old == null ? 0 : old.getByteCount());
            Iterator<Bitmap> eldest = bitmaps.values().iterator();
            while (size > maxSize || bitmaps.size() > maxCount) {
                size -= eldest.next().getByteCount();
                eldest.remove();
            }
        }
    }

    /**
     * The MemoryCache over a BoundedMemoryCache, one caller at a time.
     */
    public static class LruMemoryCache implements MemoryCache {
        public final BoundedMemoryCache cache;

        public LruMemoryCache(BoundedMemoryCache cache) {
            this.cache = cache;
        }

        @Override
        public synchronized Bitmap get(String key) {
            return cache.bitmaps.get(key);
        }

        @Override
        public synchronized void put(String key, Bitmap bitmap) {
            cache.put(key, bitmap);
        }
    }

    /**
     * Nothing in the loader takes bitmaps from the pool or gives them back: it only keeps its
     * bounds.
     */
    public static class LruBitmapPool implements BitmapPool {
        public final int maxSize;
        public final int maxCount;

        public LruBitmapPool(int maxSize, int maxCount) {
            this.maxSize = maxSize;
            this.maxCount = maxCount;
        }
    }
}
