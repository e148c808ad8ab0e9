package app.net.internal.error;

/**
 * Keeps its own copy of the message, so getMessage returns exactly the constructor argument,
 * including null.
 */
public class BaseException2 extends Exception {
    private String mMessage;

    public BaseException2(String message) {
        super(message);
        mMessage = message;
    }

    public BaseException2(String message, Throwable cause) {
        super(message, cause);
        mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
