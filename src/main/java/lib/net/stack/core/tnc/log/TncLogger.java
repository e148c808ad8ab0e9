package lib.net.stack.core.tnc.log;

import android.util.Log;

/**
 * Debug log of the host mapping (network/tnc).
 */
public class TncLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
