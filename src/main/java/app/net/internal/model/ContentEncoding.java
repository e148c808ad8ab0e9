package app.net.internal.model;

/**
 * Body encoding of a request. RequestUtilsKt.getEncoding always yields FORM.
 */
public enum ContentEncoding {
    FORM, JSON;
}
