package common.util;

import android.util.Log;

import jsbridge.core.CrashUtils;

/**
 * Reports what the JS bridge finds wrong (a second answer, a call after release, a param that is
 * not a JSON object): logged when debug is on, and handed to the crash handler when one is set.
 */
public class ExceptionReporter {
    public static boolean debug;

    public static void report(Throwable throwable) {
        if (debug) Log.w("JsBridge", throwable);
        if (CrashUtils.handler != null) CrashUtils.handler.uncaughtException(Thread.currentThread(), throwable);
    }
}
