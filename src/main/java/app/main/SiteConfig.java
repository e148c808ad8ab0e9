package app.main;

import app.net.internal.core.RequestSpec;
import app.net.internal.core.RequestUtilsKt;
import app.net.internal.model.ContentEncoding;

/**
 * One shared instance. Only the base URL is set here; the method and encoding fall back to the
 * RequestUtilsKt defaults for this spec.
 */
public final class SiteConfig implements RequestSpec {
    public static final SiteConfig INSTANCE = new SiteConfig();

    @Override
    public String getMethod() {
        return RequestUtilsKt.getDefaultName(this);
    }

    @Override
    public final String getContent() {
        return "http://scanner-backend.example";
    }

    @Override
    public ContentEncoding getEncoding() {
        return RequestUtilsKt.getEncoding(this);
    }
}
