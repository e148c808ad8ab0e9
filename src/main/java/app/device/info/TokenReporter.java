/*
 * Implements the reporter callbacks by forwarding response parsing, tokens, events and stored-id
 * lookups to Bridge.call for the object id. An id of -1 skips the token, event and stored-id
 * calls. The constructor rejects a null context and keeps only the application context. setToken
 * also records the token in the given ReporterState.
 */
package app.device.info;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class TokenReporter implements Reporter.ReporterCallback {
    public ReporterState state;
    public Context appContext;
    public long id;

    public TokenReporter(ReporterState state, Context context, long id) {
        Objects.requireNonNull(context, "context could not be null");
        this.state = state;
        this.appContext = context.getApplicationContext();
        this.id = id;
    }

    @Override
    public Map<String, String> parseResponse(String msgId, byte[] result) {
        Map<String, String> params = new HashMap();
        // A null or empty msgId returns an empty map without calling the bridge.
        if (msgId != null && msgId.length() != 0) {
            // The bridge returns alternating name/value entries
            String[] toks = (String[]) Bridge.call(33554438, 0, id, msgId, result);
            // For example, {"a","1","b",null} yields only a=1, while an odd-length array yields an
            // empty map.
            if (toks != null && toks.length % 2 == 0) {
                for (int i = 0; i < toks.length; i = i + 2) {
                    String name = toks[i];
                    String value = toks[i + 1];
                    if (name != null && value != null) {
                        params.put(name, value);
                    }
                }
            }
        }
        return params;
    }

    @Override
    public void setToken(String token) {
        state.token = token;
        long localId = id;
        // The token has already been stored in state, even when id is -1 and the bridge call is
        // skipped.
        if (localId != -1) {
            Bridge.call(33554434, 0, localId, token, appContext);
        }
    }

    @Override
    public void reportEvent(String event) {
        long localId = id;
        // Empty or null events are dropped, as are all events when id is -1.
        if (localId != -1 && !TextUtils.isEmpty(event)) {
            Bridge.call(33554433, 0, localId, event, appContext);
        }
    }

    @Override
    public String getStoredId() {
        long localId = id;
        // With id -1 the method returns "" instead of calling the bridge.
        return localId != -1 ? (String) Bridge.call(33554439, 0, localId, null, null) : "";
    }
}
