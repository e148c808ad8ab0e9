/*
 * Builds a JSON report for an uncaught Java throwable and saves it to the crash directory as a
 * file. reportCrash fills a ReportPayload with the stack trace, an OOM flag from the cause chain,
 * process identity, system info and all thread stacks. It then passes the payload to
 * CrashContextProvider.instance to assemble and writes the result with CrashUtils.saveCrashFile.
 * CrashContextProvider.instance must be set before the call, while ReportUploader.instance is
 * created on first use from AppHolder.context.
 */
package app.crash.collect;

import jsbridge.core.CrashUtils;
import app.crash.monitor.core.AppHolder;
import app.crash.monitor.core.CrashType;
import app.crash.monitor.core.SystemInfoUtils;
import app.crash.monitor.core.upload.ReportUploader;
import app.crash.monitor.core.runtime.assembly.CrashContextProvider;
import app.crash.payload.ReportPayload;
import app.util.ProcessUtils;

import android.app.ActivityManager;
import android.content.Context;

import org.json.JSONObject;

public class CrashReportBuilder {
    public Context context;

    public CrashReportBuilder(Context context) {
        this.context = context;
    }

    public void reportCrash(long crashTime, Thread thread, Throwable throwable) {

        Context context = this.context;

        // A crashTime of 0 means none was given, so the current time is used; "timestamp" below is
        // always the current time.
        final long now = crashTime == 0 ? System.currentTimeMillis() : crashTime;
        final ReportPayload payload = new ReportPayload();
        payload.put("isJava", 1);
        payload.put("event_type", "java_crash");
        payload.put("timestamp", System.currentTimeMillis());
        payload.put("data", CrashUtils.getStackTrace(throwable));
        boolean isOOM = false;
        try {
            // The cap checks at most 22 throwables (i runs 0 to 21), so a cause chain that loops
            // back on itself still ends.
            int i = 0;
            while (throwable != null) {
                if (throwable instanceof OutOfMemoryError) {
                    isOOM = true;
                    break;
                }
                if (i > 20) {
                    break;
                }
                ++i;
                throwable = throwable.getCause();
            }
        } catch (Throwable t) {
            // ignored
        }
        payload.put("isOOM", isOOM);
        payload.put("crash_time", now);
        payload.put("process_name", ProcessUtils.getProcessName(context));
        String processName = ProcessUtils.getProcessName(context);
        // main process: no ':' suffix and named like the package or the application's process
        boolean isMainProcess = !(processName != null && processName.contains(":"))
                && ((processName != null && processName.equals(context.getPackageName()))
                || (processName != null && processName.equals(context.getApplicationInfo().processName)));
        if (!isMainProcess) {
            payload.put("remote_process", 1);
        }
        JSONObject json = payload.json;
        // Any failure while adding system info is swallowed, so the report is still saved without
        // it.
        try {
            SystemInfoUtils.addBaseInfo(json);

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                SystemInfoUtils.addMemoryInfo(json, am);
            }
            SystemInfoUtils.addProcessInfo(json, am);
        } catch (Throwable t) {
            // ignored
        }
        String crashThreadName = null;
        if (thread != null) {
            crashThreadName = thread.getName();
            if (crashThreadName != null) {
                payload.put("crash_thread_name", crashThreadName);
            }
        }
        payload.put("all_thread_stacks", CrashUtils.getAllThreadStacks(crashThreadName));

        CrashType crashType = CrashType.JAVA;
        // The state is keyed by the reporting thread's name, which may differ from the crashed
        // thread passed in.
        CrashUtils.setCrashState(this.context, crashType.key(), Thread.currentThread().getName());
        // Throwing here, after the crash state is set, means no file is written for this crash.
        if (CrashContextProvider.instance == null) {
            throw new IllegalArgumentException("CrashContextAssembly not init");
        }
        ReportPayload assembled = CrashContextProvider.instance.assemble(crashType, payload);
        if (ReportUploader.instance == null) {
            ReportUploader.instance = new ReportUploader(AppHolder.context);
        }
        ReportUploader uploader = ReportUploader.instance;
        JSONObject report = assembled.json;
        // A null or empty assembled report is dropped without saving.
        if (report != null && report.length() > 0) {
            try {
                AppHolder.initializer.ensureInitialized();
                // The nanoTime in the name gives each call its own file, e.g. java_123456789.npth.
                CrashUtils.saveCrashFile(CrashUtils.getCrashDir(uploader.context),
                        String.format("java_%s.npth", String.valueOf(System.nanoTime())),
                        "https://apmlog.snssdk.com/apm/collect/crash/", report, true);
            } catch (Throwable t) {
                // ignored
            }
        }
    }
}
