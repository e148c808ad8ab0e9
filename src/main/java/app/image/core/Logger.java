package app.image.core;

/**
 * LoaderUtils.logger may be null, so callers check it before logging.
 */
public interface Logger {

    void logInfo(String category, String msg);

    void logError(String msg);

    void logWarning(String category, String msg);

    void logDebug(String msg);
}
