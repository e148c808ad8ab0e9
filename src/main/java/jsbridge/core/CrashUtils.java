package jsbridge.core;

import ad.download.tracking.DownloadRequest;
import app.download.api.NativeDownloadModel;
import app.download.log.DownloadLogger;
import app.download.settings.DownloadSettings;
import app.download.task.PackageLookup;
import sdk.download.ad.api.base.config.DownloadStatusResult;
import sdk.download.ad.lib.EventTracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by several libraries: the JS bridge's answers to the page, and the crash
 * collector's stacks, crash state and report files, and the host mapping's network check.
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

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Each live thread's stack but the crashed thread's, as [{"thread_name":…,"thread_stack":…}]. */
    public static JSONArray getAllThreadStacks(String crashThreadName) {
        JSONArray stacks = new JSONArray();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            String name = entry.getKey().getName();
            if (name.equals(crashThreadName)) continue;
            StringBuilder stack = new StringBuilder();
            for (StackTraceElement element : entry.getValue()) {
                stack.append("\tat ").append(element).append('\n');
            }
            Map<String, String> thread = new HashMap<>();
            thread.put("thread_name", name);
            thread.put("thread_stack", stack.toString());
            stacks.put(new JSONObject(thread));
        }
        return stacks;
    }

    /** Keeps the last crash's type and the thread that reported it in the "crash_state" preferences, written at once. */
    public static void setCrashState(Context context, String crashType, String threadName) {
        context.getSharedPreferences("crash_state", Context.MODE_PRIVATE).edit()
                .putString("crash_type", crashType)
                .putString("thread_name", threadName)
                .commit();
    }

    public static File getCrashDir(Context context) {
        return new File(context.getFilesDir(), "crash");
    }

    /**
     * Writes {"url":…,"body":…} to dir/fileName, making dir when needed, for the uploader to send to
     * url. With sync the bytes reach the disk before it returns, as the process may end next.
     */
    public static void saveCrashFile(File dir, String fileName, String url, JSONObject body, boolean sync)
            throws IOException, JSONException {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(new JSONObject().put("url", url).put("body", body).toString().getBytes(StandardCharsets.UTF_8));
            if (sync) out.getFD().sync();
        }
    }

    /**
     * Whether the device has a connected network; false without a context.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The Wi-Fi reserve prompt waiting for an answer; WifiReserveAction's answer clears it.
     */
    public static Object pendingWifiReserve;

    /**
     * A long value that may be stored as a number or as its text; 0 when missing.
     */
    public static long optLong(JSONObject json, String key) {
        return json.optLong(key);
    }

    /**
     * Whether a download's mime type is the APK type.
     */
    public static boolean isApkMimeType(DownloadSettings settings, String mimeType) {
        return "application/vnd.android.package-archive".equals(mimeType);
    }

    public static void logResult(DownloadStatusResult result) {
        DownloadLogger.debug("DownloadStatusResult", "download " + result.id + ": " + result.currentBytes + "/" + result.totalBytes);
    }

    /**
     * The percent shown for a download: at most 100.
     */
    public static int calcProgress(int downloadId, int percent) {
        return Math.min(percent, 100);
    }

    /**
     * Tracks the app that the open-app dialog (tag) opened by its URL.
     */
    public static void reportUrlClick(String tag, JSONObject json, NativeDownloadModel model) {
        EventTracker.Holder.instance.trackEvent(tag, "open_url_app", json, model);
    }

    /**
     * Tracks that the open-app dialog (tag) could not open the app by its URL, with the result.
     */
    public static void reportUrlResult(String tag, DownloadRequest result, JSONObject json, NativeDownloadModel model) {
        EventTracker.Holder.instance.trackEvent(tag, "open_url_app_fail", withResult(json, result), model);
    }

    public static void reportPackageClick(String tag, JSONObject json, NativeDownloadModel model) {
        EventTracker.Holder.instance.trackEvent(tag, "open_package_app", json, model);
    }

    public static void reportPackageResult(String tag, DownloadRequest result, JSONObject json, NativeDownloadModel model) {
        EventTracker.Holder.instance.trackEvent(tag, "open_package_app_fail", withResult(json, result), model);
    }

    private static JSONObject withResult(JSONObject json, DownloadRequest result) {
        PackageLookup.putJson(json, "error_code", result.taskId);
        PackageLookup.putJson(json, "error_msg", result.message);
        return json;
    }
}
