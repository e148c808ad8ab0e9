package app.net.internal.model;

/**
 * Body encoding of a request. RequestUtils.getEncoding always yields FORM.
 */
public enum ContentEncoding {
    FORM, JSON;
}
