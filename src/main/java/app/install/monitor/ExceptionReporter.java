/*
 * Builds JSON payloads holding a message and a stack trace and forwards them to the globally
 * registered error reporter. Nothing happens when the config disables monitoring. In debuggable
 * builds, crash-flagged reports throw MonitorException before anything is sent, so the exception
 * reaches the caller instead.
 */
package app.install.monitor;

import app.download.task.PackageLookup;
import app.download.adtask.DownloadGlobals;
import app.error.callback.ErrorReporter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class ExceptionReporter implements ErrorReporter {

    public static class Holder {
        public static ExceptionReporter instance = new ExceptionReporter();
    }

    @Override
    public void report(Throwable th, String message) {
        // Reports arriving through the interface are always treated as crashes.
        reportThrowable(true, th, message);
    }

    public void reportMessage(boolean crash, String message) {
        if (isMonitorDisabled()) return;
        if (crash) {
            throwIfDebuggable(new RuntimeException(message));
        }

        JSONObject dat = new JSONObject();
        PackageLookup.putJson(dat, "msg", message);
        String stack = null;
        try {
            // A fresh Throwable records where reportMessage itself was called, since no caller
            // throwable exists here.
            stack = Log.getStackTraceString(new Throwable());
        } catch (Exception e) {
            // ignore.
        }
        PackageLookup.putJson(dat, "stack", stack);

        ErrorReporter monitorSink = DownloadGlobals.getErrorReporter();
        monitorSink.report(new Throwable(message), dat.toString());
    }

    public void reportThrowable(boolean crash, Throwable th, String message) {
        if (isMonitorDisabled()) return;
        // A null throwable is replaced so that the stack trace and the forwarded throwable always
        // have a value.
        if (th == null) {
            th = new Throwable();
        }
        if (crash) {
            throwIfDebuggable(th);
        }
        if (TextUtils.isEmpty(message)) {
            // An empty or null message falls back to the throwable's own message.
            message = th.getMessage();
        }

        JSONObject dat = new JSONObject();
        PackageLookup.putJson(dat, "msg", message);

        PackageLookup.putJson(dat, "stack", Log.getStackTraceString(th));
        ErrorReporter monitorSink = DownloadGlobals.getErrorReporter();
        monitorSink.report(th, dat.toString());
    }

    public void reportError(String message) {
        if (!isMonitorDisabled()) {
            // Unlike reportMessage, this method always runs the debuggable check, as if crash were
            // true.
            throwIfDebuggable(new RuntimeException(message));

            JSONObject dat = new JSONObject();
            PackageLookup.putJson(dat, "msg", message);

            String stack = null;
            try {
                stack = Log.getStackTraceString(new Throwable());
            } catch (Exception e) {
                // ignore.
            }

            PackageLookup.putJson(dat, "stack", stack);
            ErrorReporter monitorSink = DownloadGlobals.getErrorReporter();
            monitorSink.report(new Throwable(message), dat.toString());
        }
    }


    public final boolean isMonitorDisabled() {
        JSONObject settings = DownloadGlobals.getConfigJson();
        // A missing key defaults to 1, so monitoring stays on unless "enable_monitor" holds
        // another value, such as 0.
        return settings.optInt("enable_monitor", 1) != 1;
    }

    public final void throwIfDebuggable(Throwable th) {
        Context ctx = DownloadGlobals.getContext();
        boolean debug;
        try {
            // Any failure while reading the flags, such as a null context, is treated as a
            // non-debuggable build.
            debug = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            debug = false;
        }

        if (debug) throw new MonitorException(th);
    }
}
