package app.image.core;

import android.graphics.Bitmap;

/**
 * Decoded bitmaps by request key.
 */
public interface MemoryCache {

    Bitmap get(String key);

    void put(String key, Bitmap bitmap);
}
