package app.net.internal.core;

/**
 * Combines content, method and encoding into one request description and redeclares getMethod.
 */
public interface RequestSpec extends ContentProvider, MethodProvider, BodyProvider {
    @Override
    String getMethod();
}
