package app.download.sdk.core.util.callback;

/**
 * Called once a step has finished.
 */
public interface Completion {
    void finish();
}
