/*
 * An empty type that declares no methods for implementers.
 */
package app.image.core;

public interface Decoder {
}
