package app.download.adtask.callback;

/**
 * The answer to the "pause until Wi-Fi" prompt.
 */
public interface WifiReserveCallback {
    void confirm();

    void cancel();
}
