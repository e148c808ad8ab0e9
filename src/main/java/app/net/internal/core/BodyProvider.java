/*
 * Declares the body encoding a request uses; RequestSpec and RequestBuilder depend on it.
 */
package app.net.internal.core;

import app.net.internal.model.ContentEncoding;

public interface BodyProvider {
    ContentEncoding getEncoding();
}
