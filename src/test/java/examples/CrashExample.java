package examples;

import android.app.Application;
import android.os.SystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.crash.collect.CrashReportBuilder;
import app.crash.collect.JitterTimerThread;
import app.crash.monitor.core.AppHolder;
import app.crash.monitor.core.runtime.assembly.CrashContextProvider;
import jsbridge.core.CrashUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The crash collector's caller: it sets the collector's context and context provider, lets two
 * named threads crash (the second with an OutOfMemoryError) into an uncaught-exception handler that
 * reports each crash, prints the report files in the crash folder, and runs a JitterTimerThread for
 * three ticks (Robolectric's SystemClock.sleep moves its clock instead of waiting). An example, not
 * a test: `mvn -B test -Dtest=CrashExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.context = app;
        CrashContextProvider.instance = new CrashContextProvider();
        CrashReportBuilder builder = new CrashReportBuilder(app);

        crashOn("sync-worker", () -> { throw new IllegalStateException("cursor closed"); }, builder);
        crashOn("image-decoder", () -> { throw new OutOfMemoryError("Failed to allocate 64 MB"); }, builder);

        for (File file : CrashUtils.getCrashDir(app).listFiles()) {
            JSONObject saved = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONObject report = saved.getJSONObject("body");
            System.out.println(file + " for " + saved.getString("url"));
            System.out.println("  crash_thread_name=" + report.getString("crash_thread_name")
                    + " isOOM=" + report.getBoolean("isOOM")
                    + " process_name=" + report.getString("process_name")
                    + " header=" + report.getJSONObject("header"));
            System.out.println("  data=" + report.getString("data").split("\n")[0]
                    + " (" + report.getJSONArray("all_thread_stacks").length() + " other threads' stacks)");
        }

        CountDownLatch ticks = new CountDownLatch(3);
        long start = SystemClock.uptimeMillis();
        new JitterTimerThread(() -> {
            System.out.println("tick at +" + (SystemClock.uptimeMillis() - start) + " ms");
            ticks.countDown();
            // A listener that throws ends the timer.
            if (ticks.getCount() == 0) throw new IllegalStateException("enough");
        }).start();
        System.out.println("three ticks: " + ticks.await(12, TimeUnit.SECONDS));
    }

    /** Runs crash on a thread of that name whose uncaught exception is reported. */
    private static void crashOn(String threadName, Runnable crash, CrashReportBuilder builder) throws InterruptedException {
        Thread thread = new Thread(crash, threadName);
        thread.setUncaughtExceptionHandler((t, e) -> builder.reportCrash(System.currentTimeMillis(), t, e));
        thread.start();
        thread.join();
    }
}
