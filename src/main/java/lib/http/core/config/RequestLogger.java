/*
 * Writes request log messages to Logcat at debug level under the tag RequestLogger.
 */
package lib.http.core.config;

import android.util.Log;

/**
 * 网络请求日志打印器
 */
public class RequestLogger {

    public void log(String message) {
        Log.d("RequestLogger", message);
    }
}
