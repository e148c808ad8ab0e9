package app.net.internal.error;

/**
 * Adds no state. Both constructors pass straight through to NetException.
 */
public final class GenericException extends NetException {
    public GenericException(String message) {
        super(message);
    }

    public GenericException(String message, Throwable cause) {
        super(message, cause);
    }
}
