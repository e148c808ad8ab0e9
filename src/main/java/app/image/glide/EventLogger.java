package app.image.glide;

/**
 * Stands where Glide has GlideExperiments, whose Builder is not public: a type for
 * ImageContext.eventLogger and ImageComponents.eventLoggerBuilder, with nothing behind it.
 */
public class EventLogger {

    public static final class Builder {
    }
}
