package app.sdk.core.service.callback;

import app.dns.ResultCallback;

import java.util.Map;

/**
 * Receives the kept headers of a HEAD response, or null when there was none.
 */
public interface HeadersResultHandler extends ResultCallback {
    void onHeadersFetched(Map<String, String> headers);
}
