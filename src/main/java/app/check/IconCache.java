/*
 * Keeps a small in-memory cache of icon bitmaps keyed by an int id, shared through a lazily
 * created singleton. loadIcon returns at once. On a cache miss it fetches the URL on the download
 * executor, downsamples the image toward a 44 dp square and stores the result, so callers see the
 * bitmap only through a later getBitmap.
 */
package app.check;

import app.download.adapter.IoUtils;
import app.dns.ChunkTask;
import app.download.response.DownloadComponentManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class IconCache {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile IconCache instance;
    public LruMap<Integer, Bitmap> cache = null;

    public IconCache() {
        // Holds at most 8 bitmaps; the second argument is only the initial capacity.
        cache = new LruMap<>(8, 4);
    }

    public static IconCache getInstance() {
        if (instance == null) {
            synchronized (IconCache.class) {
                if (instance == null) {
                    instance = new IconCache();
                }
            }
        }
        return instance;
    }

    /**
     * The access-ordered map changes on every get, so each read and write holds this monitor.
     */
    public synchronized Bitmap getBitmap(int id) {
        return cache.get(id);
    }

    /**
     * Empty URLs and cached ids are ignored. Two calls for the same uncached id before the first
     * finishes both download, and the later put wins.
     */
    public void loadIcon(final int id, final String iconUrl) {

        if (!TextUtils.isEmpty(iconUrl)) {

            Bitmap bitmap = getBitmap(id);
            if (bitmap == null) {

                DownloadComponentManager.getDownloadExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        InputStream is = null;
                        ByteArrayOutputStream baos = null;
                        ByteArrayInputStream bais = null;
                        ByteArrayInputStream bal = null;
                        try {
                            // A null response ends the task without caching anything.
                            ChunkTask response = DownloadComponentManager.requestGet(true, 0, iconUrl, null);
                            if (response == null)
                                return;

                            is = response.openStream();
                            baos = new ByteArrayOutputStream();
                            byte[] buf = new byte[1024];
                            int count = -1;
                            // Reads the whole body into memory so it can be decoded twice, once
                            // for bounds and once for pixels, each from its own stream over a copy
                            // of the bytes.
                            while ((count = is.read(buf)) > -1) {
                                baos.write(buf, 0, count);
                            }
                            baos.flush();


                            bais = new ByteArrayInputStream(baos.toByteArray());

                            bal = new ByteArrayInputStream(baos.toByteArray());
                            // 仅仅解析图片的头部信息（宽、高、imageMimeType等都不需要占用内存,然后load到一定的尺寸就需要重新的计算 inSampleSize的有效值，
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(bal, null, options);

                            // Target edge in pixels, rounded to nearest; density 3 gives 132.
                            int px = (int) (44 * DownloadComponentManager.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
                            int outWidth = options.outWidth;
                            int outHeight = options.outHeight;
                            int inSampleSize = 1;
                            if (outWidth > px || outHeight > px) {
                                // Uses the smaller ratio so neither side shrinks far below the
                                // target. Example: 600x300 against 132 px gives min(5, 2) = 2. A
                                // ratio rounding to 0 is treated by BitmapFactory as 1.
                                inSampleSize = Math.min(Math.round((float) outWidth / px), Math.round((float) outHeight / px));
                            }
                            options.inSampleSize = inSampleSize;
                            options.inJustDecodeBounds = false;
                            // A failed decode returns null, and that null is stored; getBitmap
                            // then returns null, so a later loadIcon fetches again.
                            Bitmap newBitmap = BitmapFactory.decodeStream(bais, null, options);
                            // Locks the same monitor as the synchronized getBitmap, because a put
                            // also reorders the access-ordered map.
                            synchronized (IconCache.this) {
                                cache.put(id, newBitmap);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            IoUtils.closeQuietly(is, baos, bal, bais);
                        }
                    }
                });
            }
        }
    }

    /**
     * Evicts the least recently accessed entry once an insert pushes the size past maxEntries, so
     * the ninth distinct icon drops the one touched longest ago.
     */
    public static class LruMap<K, T> extends LinkedHashMap<K, T> {

        public final int maxEntries;

        public LruMap(int maxEntries, int initializeCapacityFactor) {
            //0.75f【这个负载因子 = 0.75】,(第三个参数)accessOrder - 按照访问排序
            super(initializeCapacityFactor, 0.75f, true);
            this.maxEntries = maxEntries;
        }

        @Override
        public boolean removeEldestEntry(Map.Entry<K, T> eldest) {
            return size() > maxEntries;
        }
    }
}
