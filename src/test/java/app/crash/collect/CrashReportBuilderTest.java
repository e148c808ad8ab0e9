/*
 * Crashes two threads with uncaught exceptions routed to CrashReportBuilder.reportCrash and checks
 * that each crash gets its own JSON file in the crash directory. The files are ordered by the
 * digits in their names, then the upload target, stack text, thread name, OOM flag, process name
 * and crash type are read from each, along with the crash type kept in preferences.
 * AppHolder.context and CrashContextProvider.instance are set before the builder is made.
 */
package app.crash.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import app.crash.monitor.core.AppHolder;
import app.crash.monitor.core.runtime.assembly.CrashContextProvider;
import jsbridge.core.CrashUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportBuilderTest {

    private static void crashOn(String threadName, Runnable crash, CrashReportBuilder builder) throws Exception {
        Thread thread = new Thread(crash, threadName);
        // The handler runs on the crashing thread; join makes each report finish before the next
        // crash starts.
        thread.setUncaughtExceptionHandler((t, e) -> builder.reportCrash(0, t, e));
        thread.start();
        thread.join();
    }

    @Test
    public void reportCrashWritesOneReportFilePerCrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.context = app;
        CrashContextProvider.instance = new CrashContextProvider();
        CrashReportBuilder builder = new CrashReportBuilder(app);

        crashOn("worker", () -> { throw new IllegalStateException("bad state"); }, builder);
        // An OutOfMemoryError as the cause is enough to set isOOM, while the first crash has none.
        crashOn("loader", () -> { throw new RuntimeException("decode failed", new OutOfMemoryError("no heap")); }, builder);

        File[] files = CrashUtils.getCrashDir(app).listFiles();
        assertEquals(2, files.length);
        // Sorting by the number in each name puts the first crash first.
        Arrays.sort(files, (a, b) -> Long.compare(nanos(a), nanos(b)));
        JSONObject first = read(files[0]);
        JSONObject second = read(files[1]);
        assertEquals("https://apmlog.snssdk.com/apm/collect/crash/", first.getString("url"));

        JSONObject report = first.getJSONObject("body");
        assertTrue(report.getString("data").startsWith("java.lang.IllegalStateException: bad state"));
        assertEquals("worker", report.getString("crash_thread_name"));
        assertFalse(report.getBoolean("isOOM"));
        assertEquals(app.getPackageName(), report.getString("process_name"));
        // A crash in the main process carries no remote_process key.
        assertFalse(report.has("remote_process"));
        assertEquals("java", report.getJSONObject("header").getString("crash_type"));
        // The crash type is also kept in the crash_state preferences.
        assertEquals("java", app.getSharedPreferences("crash_state", 0).getString("crash_type", null));

        report = second.getJSONObject("body");
        assertTrue(report.getString("data").contains("Caused by: java.lang.OutOfMemoryError: no heap"));
        assertEquals("loader", report.getString("crash_thread_name"));
        assertTrue(report.getBoolean("isOOM"));
    }

    private static long nanos(File file) {
        // Removes every non-digit, so all digits anywhere in the name form the number.
        return Long.parseLong(file.getName().replaceAll("\\D", ""));
    }

    private static JSONObject read(File file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
