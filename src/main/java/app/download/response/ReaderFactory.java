/*
 * Declares no methods; its nested DefaultImpl is an empty implementation.
 */
package app.download.response;

public interface ReaderFactory {
    class DefaultImpl implements ReaderFactory {

    }
}
