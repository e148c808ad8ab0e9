package app.net.internal.core;

/**
 * Empty interface, the type of Defaults.defaultMarker.
 */
public interface Marker {
}
