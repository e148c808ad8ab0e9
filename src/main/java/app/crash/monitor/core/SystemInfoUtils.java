package app.crash.monitor.core;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Process;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device, memory and process facts that a crash report carries.
 */
public final class SystemInfoUtils {

    public static void addBaseInfo(JSONObject json) throws JSONException {
        json.put("os", "Android");
        json.put("os_version", Build.VERSION.RELEASE);
        json.put("os_api", Build.VERSION.SDK_INT);
        json.put("device_model", Build.MODEL);
        json.put("device_brand", Build.BRAND);
        json.put("device_manufacturer", Build.MANUFACTURER);
        json.put("cpu_abi", Build.SUPPORTED_ABIS[0]);
    }

    /** The system's free and total memory, and this process's Java heap. */
    public static void addMemoryInfo(JSONObject json, ActivityManager am) throws JSONException {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        Runtime runtime = Runtime.getRuntime();
        json.put("memory_info", new JSONObject()
                .put("avail_mem", info.availMem)
                .put("total_mem", info.totalMem)
                .put("low_memory", info.lowMemory)
                .put("heap_max", runtime.maxMemory())
                .put("heap_used", runtime.totalMemory() - runtime.freeMemory()));
    }

    /** Pid, uid and thread count; the heap class when the ActivityManager is there. */
    public static void addProcessInfo(JSONObject json, ActivityManager am) throws JSONException {
        JSONObject process = new JSONObject()
                .put("pid", Process.myPid())
                .put("uid", Process.myUid())
                .put("thread_count", Thread.activeCount());
        if (am != null) process.put("memory_class", am.getMemoryClass());
        json.put("process_info", process);
    }
}
