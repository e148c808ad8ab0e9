/*
 * Wraps a JSONObject that report code fills through put, which swallows JSON errors so callers
 * need no try blocks.
 */
package app.crash.payload;

import org.json.JSONObject;

public class ReportPayload {
    public JSONObject json;

    public ReportPayload() {
        json = new JSONObject();
    }

    /**
     * Keeps the given object itself, so later puts change the caller's JSONObject.
     */
    public ReportPayload(JSONObject json) {
        this.json = json;
    }

    public void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            // the error is swallowed
        }
    }

    /**
     * Returns this so header and other values can be chained.
     */
    public ReportPayload withHeader(ReportHeader header) {
        put("header", header.header);
        return this;
    }
}
