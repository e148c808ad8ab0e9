package app.download.log;

import android.util.Log;

/**
 * The engine's log. Messages at or above logLevel (android.util.Log's levels) are written.
 */
public class DownloadLogger {
    public static int logLevel = Log.INFO;

    public static boolean isEnabled() {
        return logLevel <= Log.DEBUG;
    }

    public static void debug(String tag, String message) {
        if (isEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (logLevel <= Log.WARN) {
            Log.w(tag, message);
        }
    }
}
