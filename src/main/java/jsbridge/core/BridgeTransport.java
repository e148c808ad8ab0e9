package jsbridge.core;

/**
 * The channel between the page and the dispatcher: calls come in, answers go back out.
 */
public abstract class BridgeTransport {
    public ApiDispatcher dispatcher;

    /** Makes the dispatcher; a subclass joins its channel to the page here. JsBridge passes a null extra. */
    public void init(BridgeConfig config, Object extra) {
        dispatcher = new ApiDispatcher(this);
    }

    /** Sends one answer (CrashUtils.successResponse or errorResponse) for the call that message carried. */
    public abstract void sendResponse(String json, BridgeMessage message);
}
