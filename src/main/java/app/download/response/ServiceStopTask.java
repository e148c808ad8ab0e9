package app.download.response;

/**
 * Finishes the handler's file downloader. Any Throwable from this is swallowed.
 */
public class ServiceStopTask implements Runnable {
    public final ResponseHandler service;

    public ServiceStopTask(ResponseHandler responseHandler) {
        this.service = responseHandler;
    }

    @Override
    public void run() {
        try {
            service.fileDownloader.finish();
        } catch (Throwable th) {
            // failures while finishing are ignored
        }
    }
}
