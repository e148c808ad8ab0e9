package jsbridge.core;

import common.util.ExceptionReporter;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializer for the framework.
 */
public class JsonSerializer {
    public JsonCodec codec;

    public JsonSerializer(JsonCodec codec) {
        this.codec = codec;
    }

    /** Reports an error if the raw string is not a JSON object (e.g. a List or JSONArray). */
    public static void checkJsonObject(String raw) {
        // Checks only the first and last characters, so surrounding whitespace or an empty string
        // fails.
        if (!(raw.startsWith("{") && raw.endsWith("}"))) {
            ExceptionReporter.report(
                    new IllegalArgumentException(
                            "Param is not allowed to be List or JSONArray, rawString:\n " + raw
                    )
            );
        }
    }

    public <T> String serialize(T value) {
        // Null becomes an empty JSON object and skips the check.
        if (value == null) return "{}";
        String result;
        if (value instanceof JSONObject || value instanceof JSONArray) {
            result = value.toString();
        } else {
            result = codec.toJson(value);
        }
        // A JSONArray gets past the branch above but is reported here.
        checkJsonObject(result);
        return result;
    }
}
