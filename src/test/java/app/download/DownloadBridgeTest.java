package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.download.adapter.DownloadBridge;
import app.download.adapter.DownloadManagerStub;
import app.download.sdk.core.downloader.constants.CallbackType;
import app.download.sdk.core.downloader.listener.DownloadOptions;
import app.download.sdk.core.downloader.listener.JsonStatusCallback;
import app.download.sdk.core.downloader.listener.NotificationInfo;
import app.download.sdk.downloader.core.ipc.ListenerInfo;
import net.jalvovia.download.DownloadTask;

import android.net.Uri;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A task crosses the binder as DownloadManagerStub and is rebuilt on the engine's side from the
 * local-over-remote adapters: each hook there answers as the caller's own.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBridgeTest {

    @Test
    public void eachHookOfATaskAnswersAcrossTheBinder() throws Exception {
        EngineDriver engine = new EngineDriver();
        List<String> calls = new ArrayList<>();
        DownloadTask task = engine.task("http://127.0.0.1/e.bin", "e.bin");
        // Built up front because the rebuilt task's info is what gets passed back to the hooks.
        task.downloadInfo = task.infoBuilder.build();
        task.uriResolver = (path, name) -> Uri.parse("file://" + path + "/" + name);
        // 300 / 100 gives the expected 3.
        task.segmentStrategy = length -> (int) (length / 100);
        // 7 - 2 gives the expected 5.
        task.chunkSizeProvider = (start, end) -> end - start;
        task.eventHook = new DownloadOptions() {
            public void onEvent(int type, DownloadInfo info, String packageName, String extra) {
                calls.add("onEvent " + type + " " + packageName);
            }

            public boolean check(boolean openUrl) {
                // Returning the negation of its argument shows that false crossed the binder and
                // came back as true.
                return !openUrl;
            }

            public String getKey() {
                return "key";
            }
        };
        task.notificationPolicy = new NotificationInfo() {
            public boolean accepts(DownloadInfo info) {
                return true;
            }

            public boolean isAllowed(DownloadInfo info) {
                return false;
            }

            public boolean isEnabled(DownloadInfo info) {
                // True only if the info that arrives has the same id as the task.
                return info.getId() == task.getTaskId();
            }
        };
        task.errorListener = (info, e, type) -> calls.add("onError " + e.getErrorCode() + " " + type);
        // Calls back into the caller's listener with ["a"] and returns its isActive, so the call
        // crosses the binder both ways; isActive is false, so register returns false.
        task.listenerRegistry = listener -> {
            listener.onResult(Collections.singletonList("a"));
            return listener.isActive();
        };
        // Runs the action first, then answers current < total: 1 < 2 gives true, and "invoke" is
        // recorded.
        task.dataCollector = (current, total, action) -> {
            action.invoke();
            return current < total;
        };
        task.monitor = new JsonStatusCallback() {
            public void dispatch(JSONObject event) {
                calls.add("dispatch " + event.optInt("code"));
            }

            public int[] getRanges() {
                return new int[]{1, 2};
            }

            public String getLabel() {
                return "monitor";
            }
        };

        DownloadTask remote = DownloadBridge.toDownloadTask(new DownloadManagerStub(task));

        DownloadInfo info = remote.downloadInfo;
        assertEquals(task.getTaskId(), remote.getTaskId());
        assertEquals(Uri.parse("file:///d/n"), remote.uriResolver.resolveUri("/d", "n"));
        assertEquals(3, remote.segmentStrategy.convert(300));
        assertEquals(5, remote.chunkSizeProvider.sizeOfRange(2, 7));
        remote.eventHook.onEvent(1, info, "pkg", "");
        assertTrue(remote.eventHook.check(false));
        assertEquals("key", remote.eventHook.getKey());
        assertTrue(remote.notificationPolicy.accepts(info));
        assertFalse(remote.notificationPolicy.isAllowed(info));
        assertTrue(remote.notificationPolicy.isEnabled(info));
        remote.errorListener.onError(info, new BaseException(1049, "x"), 2);
        assertFalse(remote.listenerRegistry.register(new ListenerInfo() {
            public void onResult(List<String> names) {
                calls.add("onResult " + names);
            }

            public boolean isActive() {
                return false;
            }
        }));
        assertTrue(remote.dataCollector.handleRange(1, 2, () -> calls.add("invoke")));
        remote.monitor.dispatch(new JSONObject().put("code", 7));
        assertArrayEquals(new int[]{1, 2}, remote.monitor.getRanges());
        assertEquals("monitor", remote.monitor.getLabel());
        // Both paths reach the same main listener; info has no downloaded bytes, so the recorder
        // logs "onSuccess 0".
        remote.getTask(CallbackType.MAIN).onStart(info);
        remote.mainTasks.valueAt(0).onSuccess(info);
        engine.await("onSuccess");

        // The list holds each hook call once, in the order the calls were made above.
        assertEquals(List.of("onEvent 1 pkg", "onError 1049 2", "onResult [a]", "invoke", "dispatch 7"), calls);
        assertEquals(List.of("onStart", "onSuccess 0"), engine.events);
    }
}
