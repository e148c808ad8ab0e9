package jsbridge.core;

import common.util.ExceptionReporter;

public abstract class AsyncHandler<P, R> extends ApiHandler<P, R> {

    private Request request;
    private CallContext context;
    private boolean pending = true;

    /**
     * Start async execution.
     */
    public void start(P params, CallContext context, Request request) {
        this.context = context;
        this.request = request;
        execute(params, context);
    }

    /**
     * Subclass implements: do the async work, call resolve()/reject() when done.
     */
    public abstract void execute(P params, CallContext context);

    /**
     * Called when the call is cancelled.
     */
    public abstract void onCancel();

    /**
     * Succeed with a result.
     */
    public final void resolve(R result) {
        // A resolve or reject after finish is reported and ignored, so JS gets at most one
        // response per call.
        if (!checkPending()) return;
        // The request must be a CallRecord, and start must have run first.
        CallRecord record = (CallRecord) this.request;
        ApiDispatcher dispatcher = record.dispatcher;
        BridgeTransport transport = dispatcher.transport;
        // With no transport, nothing is sent and the entry stays in asyncCalls, but the handler is
        // still finished.
        if (transport != null) {
            transport.sendResponse(CrashUtils.successResponse(dispatcher.serializer.serialize(result)), record.message);
            record.dispatcher.asyncCalls.remove(record.callId);
        }
        finish();
    }

    /**
     * Finishes the call with no result and no error.
     */
    public final void succeed() {
        // A null result is serialized as "{}", so the page gets a success with an empty object.
        resolve(null);
    }

    /**
     * Fail with an error.
     */
    public final void reject(Throwable throwable) {
        if (!checkPending()) return;
        CallRecord record = (CallRecord) this.request;
        BridgeTransport transport = record.dispatcher.transport;
        if (transport != null) {
            transport.sendResponse(CrashUtils.errorResponse(throwable), record.message);
            record.dispatcher.asyncCalls.remove(record.callId);
        }
        finish();
    }

    /**
     * Cancels the call.
     */
    public void cancel() {
        // Sends no response and leaves the asyncCalls entry; onCancel runs while the call is still
        // pending.
        onCancel();
        finish();
    }

    public void finish() {
        // After this, resolve and reject only report. The context is dropped, but the request is
        // kept.
        pending = false;
        context = null;
    }

    private boolean checkPending() {
        if (!pending) {
            ExceptionReporter.report(new IllegalStateException(
                    "Jsb async call already finished: " + getName() + ", hashcode: " + hashCode()
            ));
            return false;
        }
        return true;
    }

    /**
     * Marker for the call record passed to {@link AsyncHandler#start}.
     */
    public interface Request {}

    /**
     * Interface for retrieving the owning AsyncHandler.
     */
    public interface Owner {
        AsyncHandler getOwner();
    }
}
