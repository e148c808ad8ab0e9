package app.download.response;

/**
 * Declares no methods; it is only passed to ServiceHost.attach.
 */
public interface ServiceCallback {
}
