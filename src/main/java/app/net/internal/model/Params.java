/*
 * Request parameter map with the same copy-on-write sharing of the global defaults as HeaderMap.
 */
package app.net.internal.model;

import app.net.internal.Defaults;

import java.util.HashMap;
import java.util.Set;

public final class Params {

    public HashMap<String, Object> values;

    public boolean enabled;

    {
        // This instance initializer runs before any constructor, so every Params starts out
        // pointing at the shared default map.
        this.values = Defaults.getInstance().defaultParams;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public boolean isEmpty() {
        return values == null || values.isEmpty();
    }

    public void put(String key, Object value) {
        // An entry is dropped if either its key or its value is null.
        if (key != null && value != null) {
            // The first write copies the shared map, so later puts stay in this instance.
            if (values == Defaults.getInstance().defaultParams) {
                values = new HashMap<>(values);
            }
            values.put(key, value);
        }
    }
}
