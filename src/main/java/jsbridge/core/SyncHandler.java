/*
 * Base for handlers answering a full bridge message through a responder.
 */
package jsbridge.core;

public abstract class SyncHandler extends ApiHandler {

    public SyncHandler() {
        super.getPermission();
    }

    public abstract void handle(BridgeMessage arguments, Responder responder);
}
