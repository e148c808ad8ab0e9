/*
 * Finds the current process name and caches it in a static field. It first matches this process id
 * against ActivityManager's running processes, then falls back to reading /proc/<pid>/cmdline.
 */
package app.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessUtils {

    public static String processName;

    public static String getProcessName(Context context) {
        // A cached null or empty name counts as missing, so the lookup runs again.
        if (!TextUtils.isEmpty(processName)) return processName;
        try {
            int currentPID = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            for (RunningAppProcessInfo info : infos) {
                if (info.pid == currentPID) {
                    if (Logger.isDebugEnabled()) {
                    }
                    return processName = info.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fall back to reading the process name from /proc
        String name = null;
        BufferedReader reader = null;
        try {
            // ISO-8859-1 maps each byte to one char. cmdline separates its arguments with NUL
            // bytes, so stopping at the first 0 keeps only the process name.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid()
                    + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder builder = new StringBuilder();
            while ((c = reader.read()) > 0) {
                builder.append((char) c);
            }
            if (Logger.isDebugEnabled()) {
            }
            name = builder.toString();
        } catch (Throwable t) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        // Any failure here caches null, which the check above treats as absent on the next call.
        processName = name;
        return name;
    }

}
