/*
 * Supplies the HTTP method name of a request; RequestSpec and RequestBuilder depend on it.
 */
package app.net.internal.core;

public interface MethodProvider {
    String getMethod();
}
