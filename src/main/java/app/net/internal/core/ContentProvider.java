package app.net.internal.core;

/**
 * Supplies request content as a string. RequestBuilder holds one in its contentProvider field.
 */
public interface ContentProvider {
    String getContent();
}
