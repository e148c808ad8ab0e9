package app.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a picture from a file path or URL into an ImageView; the picker shows its photos and
 * folder covers through it.
 */
public interface ImageLoaderInterface {
    void displayImage(Context context, String path, ImageView imageView);
}
