/*
 * Header map that starts out sharing the global default headers and copies them on its first
 * write. Reads go straight to whichever map is current.
 */
package app.net.internal.model;

import app.net.internal.Defaults;

import java.util.HashMap;
import java.util.Set;

public final class HeaderMap {
    public HashMap<String, String> headers;

    public HeaderMap() {
        this.headers = Defaults.getInstance().defaultHeaders; }

    public String getHeader(String key) { return headers.get(key); }

    public Set<String> names() { return headers.keySet(); }

    public boolean isEmpty() { return headers == null || headers.isEmpty(); }

    public void setHeader(String key, String value) {
        // A null key is ignored, but a null value is stored.
        if (key != null) {
            // An identity check: the first write copies the shared defaults, so other instances
            // never see this map's headers.
            if (headers == Defaults.getInstance().defaultHeaders) {
                headers = new HashMap<String, String>(headers);
            }
            headers.put(key, value);
        }
    }
}
