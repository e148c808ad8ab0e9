package jsbridge.core;

/**
 * One call from the page: its dispatcher, its message and its callback id. A SyncHandler answers
 * through it.
 */
public class CallRecord implements AsyncHandler.Request, Responder {
    public final ApiDispatcher dispatcher;
    public final BridgeMessage message;
    public final String callId;

    public CallRecord(ApiDispatcher dispatcher, BridgeMessage message) {
        this.dispatcher = dispatcher;
        this.message = message;
        this.callId = message.callbackId;
    }

    @Override
    public void respond(Object result) {
        dispatcher.transport.sendResponse(CrashUtils.successResponse(dispatcher.serializer.serialize(result)), message);
    }
}
