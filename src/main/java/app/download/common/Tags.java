package app.download.common;

import org.json.JSONObject;

/**
 * The engine's shared tag, built-in default settings and device rom name.
 */
public class Tags {
    public static final String TAG = "Downloader";
    public static final JSONObject defaultSettings = new JSONObject();
    public static String romName;
    public static String romNameUpperCase;
}
