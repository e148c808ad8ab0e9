package jsbridge.core;

/**
 * Abstracts how results/events are dispatched to the JS side.
 */
public interface EventSink {
    /** Send the result of a JS→Java API call back to JS. */
    void sendResult(String callbackId, String resultJson);

    /** Dispatch a Java→JS event to the WebView. */
    void dispatchEvent(String eventName, String eventJson, int mode);
}
