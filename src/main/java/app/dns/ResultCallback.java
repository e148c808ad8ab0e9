package app.dns;

/**
 * Receives the result of a header look-up (ResponseLoadTask).
 */
public interface ResultCallback {
}
