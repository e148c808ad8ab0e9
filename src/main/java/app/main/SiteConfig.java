package app.main;

import app.net.internal.core.RequestSpec;
import app.net.internal.core.RequestUtils;
import app.net.internal.model.ContentEncoding;

/**
 * One shared instance. Only the base URL is set here; the method and encoding fall back to the
 * RequestUtils defaults for this spec.
 */
public final class SiteConfig implements RequestSpec {
    public static final SiteConfig INSTANCE = new SiteConfig();

    @Override
    public String getMethod() {
        return RequestUtils.getDefaultName(this);
    }

    @Override
    public final String getContent() {
        return "http://scanner-backend.example";
    }

    @Override
    public ContentEncoding getEncoding() {
        return RequestUtils.getEncoding(this);
    }
}
