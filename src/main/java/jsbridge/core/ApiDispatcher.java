package jsbridge.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each call from the page to the handler registered under its method name.
 */
public class ApiDispatcher {
    public final BridgeTransport transport;
    public final JsonSerializer serializer = new JsonSerializer(new GsonCodec());
    /** Async calls not answered yet, by callback id. */
    public final Map<String, CallRecord> asyncCalls = new ConcurrentHashMap<>();
    public final Map<String, ApiHandler<?, ?>> handlers = new ConcurrentHashMap<>();

    public ApiDispatcher(BridgeTransport transport) {
        this.transport = transport;
    }

    /**
     * A SyncHandler answers through the call's record at once. An AsyncHandler holds one call's
     * state, so one that is an {@link AsyncHandler.Owner} hands each call its own handler; the
     * params are parsed to the handler's first type argument.
     */
    @SuppressWarnings("unchecked")
    public void dispatch(BridgeMessage message) {
        CallRecord record = new CallRecord(this, message);
        ApiHandler<?, ?> handler = handlers.get(message.methodName);
        if (handler instanceof SyncHandler) {
            ((SyncHandler) handler).handle(message, record);
        } else if (handler instanceof AsyncHandler) {
            AsyncHandler<Object, ?> call = (AsyncHandler<Object, ?>) (handler instanceof AsyncHandler.Owner
                    ? ((AsyncHandler.Owner) handler).getOwner() : handler);
            call.setName(handler.getName());
            Type type = call.getClass().getGenericSuperclass();
            Type paramsType = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            asyncCalls.put(record.callId, record);
            call.start(serializer.codec.fromJson(message.params, paramsType), new CallContext(), record);
        } else {
            transport.sendResponse(CrashUtils.errorResponse(
                    new IllegalArgumentException("No handler for method: " + message.methodName)), message);
        }
    }
}
