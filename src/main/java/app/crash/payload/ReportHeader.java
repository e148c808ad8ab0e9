package app.crash.payload;

import org.json.JSONObject;

/**
 * A crash report's header, put under "header" by ReportPayload.withHeader.
 */
public class ReportHeader {
    public final JSONObject header;

    public ReportHeader(JSONObject header) {
        this.header = header;
    }
}
