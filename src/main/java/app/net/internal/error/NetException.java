/*
 * Base checked exception for network errors. It keeps its own copy of the message, and getMessage
 * returns that copy rather than reading the message from Exception.
 */
package app.net.internal.error;

public class NetException extends Exception {
    private String mMessage;

    public NetException(String message) {
        super(message);
        mMessage = message;
    }

    public NetException(String message, Throwable cause) {
        super(message, cause);
        mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
