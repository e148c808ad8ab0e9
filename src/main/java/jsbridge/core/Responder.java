package jsbridge.core;

/**
 * How a SyncHandler answers its call: the result goes to the page as a success.
 */
public interface Responder {
    void respond(Object result);
}
