package app.net.internal.core;

import app.net.internal.model.ContentEncoding;

import lib.http.core.annotation.RemoveParam;

/**
 * Wraps one string as a RequestSpec. The encoding comes from RequestUtils, so it is always FORM.
 */
public final class TextHolder implements RequestSpec {
    @RemoveParam
    public String value;

    public TextHolder(String value) { this.value = value; }

    @Override
    public String getContent() { return value; }

    @Override
    public String getMethod() { return ""; }

    @Override
    public ContentEncoding getEncoding() { return RequestUtils.getEncoding(this); }

    /**
     * A null value prints as "null".
     */
    @Override
    public String toString() { return "" + value; }
}
