/*
 * Ignores the value it is given; toString always returns an empty string.
 */
package app.net.internal.core;

public final class NullLabel {
    public NullLabel(String value) {}

    @Override
    public String toString() { return ""; }
}
