package app.image.util;

import app.image.core.Logger;

import java.io.Closeable;
import java.io.IOException;

/**
 * The image loader's log and stream helpers.
 */
public class LoaderUtils {

    /**
     * Set by the caller to receive the loader's messages; while null they are dropped.
     */
    public static Logger logger;

    public static void log(String tag, String msg) {
        if (logger != null) {
            logger.logInfo(tag, msg);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
