/*
 * An unchecked wrapper thrown in debuggable builds, keeping the original throwable as its cause.
 */
package app.install.monitor;

public class MonitorException extends RuntimeException {
    public MonitorException(Throwable cause) {
        super(cause);
    }
}
