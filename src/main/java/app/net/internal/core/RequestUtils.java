/*
 * Static helpers that ignore their RequestSpec argument. The default name is always an empty
 * string and the encoding is always FORM.
 */
package app.net.internal.core;

import app.net.internal.model.ContentEncoding;

public final class RequestUtils {
    public static String getDefaultName(RequestSpec requestSpec) { return ""; }

    public static ContentEncoding getEncoding(RequestSpec requestSpec) { return ContentEncoding.FORM; }
}
