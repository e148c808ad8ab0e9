package jsbridge.core;

import org.json.JSONObject;

/**
 * Static helpers shared by several libraries: the JS bridge's answers to the page.
 */
public final class CrashUtils {

    /** Gets what common.util.ExceptionReporter reports; set from BridgeConfig.crashHandler. */
    public static Thread.UncaughtExceptionHandler handler;

    /** A success answer, e.g. {"code":1,"data":{"id":7}}; json is the serialized result. */
    public static String successResponse(String json) {
        return "{\"code\":1,\"data\":" + json + "}";
    }

    /** An error answer, e.g. {"code":0,"message":"no id"}; a null throwable gives an empty message. */
    public static String errorResponse(Throwable throwable) {
        return "{\"code\":0,\"message\":" + JSONObject.quote(throwable == null ? null : throwable.getMessage()) + "}";
    }
}
