/*
 * Static switches control Android log output: nothing is written unless enabled is true, and then
 * only for levels at or above logLevel. Varargs message parts are joined into one string.
 */
package app.util;

import android.util.Log;

public class Logger {

    public static boolean enabled = false;
    public static int logLevel = Log.INFO;
    
    public static void logDebug(String tag, Object... msgs) {
        if (!enabled) return;
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, buildMessage(msgs));
        }
    }
    
    public static void logInfo(String tag, Object... msgs) {
        if (!enabled) return;
        if (logLevel <= Log.INFO) {
            Log.i(tag, buildMessage(msgs));
        }
    }

    /**
     * Each part is followed by one space, and a null part becomes " null ". For example, ("a",
     * null) gives "a  null  " with trailing spaces, and no arguments give "".
     */
    public static String buildMessage(Object... msgs) {
        if (msgs.length == 0) return "";
        StringBuilder msg = new StringBuilder();
        for (Object m : msgs) {
            if (m != null) {
                msg.append(m.toString());
            } else {
                msg.append(" null ");
            }
            msg.append(" ");
        }
        return msg.toString();
    }

    /**
     * Checks only the level and ignores enabled, so it can return true while logDebug writes
     * nothing.
     */
    public static boolean isDebugEnabled() {
        return logLevel <= Log.DEBUG;
    }
}
