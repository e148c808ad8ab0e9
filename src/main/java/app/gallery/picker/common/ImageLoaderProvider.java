package app.gallery.picker.common;

import app.imageloader.ImageLoaderInterface;

/**
 * Holds the image loader the picker uses; the application registers it at start.
 */
public final class ImageLoaderProvider {
    private static ImageLoaderInterface loader;

    public static void init(ImageLoaderInterface imageLoader) {
        loader = imageLoader;
    }

    public static ImageLoaderInterface getLoader() {
        return loader;
    }
}
