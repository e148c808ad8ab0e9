/*
 * Callback receiving a throwable and a tag that says where it arose.
 */
package app.error.callback;

public interface ErrorReporter {
    void report(Throwable throwable, String tag);
}
