package app.download.callback;

import org.json.JSONObject;

/**
 * Receives the engine's monitoring events.
 */
public interface LogSink {
    void logInfo(int id, String event, JSONObject data);

    void logWarn(int id, String event, JSONObject data);
}
