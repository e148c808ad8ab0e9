package app.net.internal.core;

/**
 * Empty interface. RequestBuilder reads one from Defaults during initialization.
 */
public interface Marker {
}
