package jsbridge.core;

/**
 * The element type of JsBridge.pendingCalls; nothing is queued there yet.
 */
public class PendingCall {
}
