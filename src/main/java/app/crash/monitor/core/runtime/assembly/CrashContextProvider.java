package app.crash.monitor.core.runtime.assembly;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.crash.monitor.core.AppHolder;
import app.crash.monitor.core.CrashType;
import app.crash.payload.ReportHeader;
import app.crash.payload.ReportPayload;

import org.json.JSONObject;

/**
 * Adds the app's part to a crash report: a header with the package, its version and the crash
 * type. The caller sets {@link #instance} before the first report.
 */
public class CrashContextProvider {
    public static CrashContextProvider instance;

    public ReportPayload assemble(CrashType type, ReportPayload payload) {
        Context context = AppHolder.context;
        JSONObject header = new JSONObject();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            header.put("package", info.packageName)
                    .put("version_name", info.versionName)
                    .put("version_code", info.versionCode)
                    .put("crash_type", type.key());
        } catch (Exception e) {
            // the report goes on with what the header holds
        }
        return payload.withHeader(new ReportHeader(header));
    }
}
