package app.download.response;

/**
 * Finishes the handler's response. Any Throwable from this is swallowed.
 */
public class FinishResponseTask implements Runnable {
    public final ResponseHandler handler;

    public FinishResponseTask(ResponseHandler responseHandler) {
        this.handler = responseHandler;
    }

    @Override
    public void run() {
        try {
            handler.response.finish();
        } catch (Throwable th) {
            // failures while finishing are ignored
        }
    }
}
