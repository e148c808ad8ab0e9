package app.net.internal.error;

/**
 * Adds no state. Both constructors pass straight through to BaseException2.
 */
public final class GenericException extends BaseException2 {
    public GenericException(String message) {
        super(message);
    }

    public GenericException(String message, Throwable cause) {
        super(message, cause);
    }
}
