/*
 * A generic no-argument interface that returns a value of type T.
 */
package app.install.monitor;

public interface Supplier<T> {

    T get();
}
