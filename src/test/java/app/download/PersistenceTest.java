/*
 * Checks what the engine keeps in SQLite across a simulated restart, and the path that writes
 * segments to disk. A restart is a second EngineDriver, which clears the engine's statics and
 * builds a new engine over the same app data; storedAfterRestart idles until the store reports its
 * sync done before a record is read. Downloads are throttled through FileServer so a pause lands
 * part way, and the server's request log shows which byte ranges a resume or retry asked for. The
 * last test wires ChunkPool, SegmentFileWriter and a writer thread by hand, without the engine.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.download.library.sdk.notification.DownloadNotifications;
import app.download.response.DownloadComponentManager;
import download.segment.ChunkPool;
import download.segment.ReadBuffer;
import download.segment.Segment;
import download.segment.SegmentFileWriter;
import net.jalvovia.download.DownloadTask;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ss.android.socialbase.downloader.exception.StreamClosedException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Records and chunks kept in SQLite across a restart of the engine, the network resume and the
 * segment write pipe.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {
    private final FileServer server;
    /**
     * The same seeded 400 KiB body in every test.
     */
    private final byte[] data = new byte[400 * 1024];

    public PersistenceTest() throws Exception {
        server = new FileServer();
        new Random(5).nextBytes(data);
    }

    @After
    public void stop() {
        server.stop();
    }

    private DownloadInfo storedAfterRestart(EngineDriver engine, int id) throws InterruptedException {
        // The restarted store loads in the background; reading before ensureSyncSuccess turns true
        // could miss the record.
        EngineDriver.idleUntil(() -> DownloadComponentManager.getDownloadStore().ensureSyncSuccess());
        return engine.manager().getDownloadInfo(id);
    }

    @Test
    public void aStoppedDownloadGoesOnAfterARestart() throws Exception {
        EngineDriver engine = new EngineDriver();
        // 64 bytes per ms puts 64 ms after each 4096-byte block, so the pause catches the file
        // part done.
        server.bytesPerMilli = 64;
        DownloadTask task = engine.task(server.add("/r.bin", data), "r.bin");
        // Three segments, so the download runs as three ranged chunks.
        task.segmentStrategy = length -> 3;
        engine.start(task);
        engine.await("onUpdate");
        engine.manager().pause(task.getTaskId());
        engine.await("onPause");
        // Bytes written at the pause, read from the first engine's info, to compare with the
        // stored record after the restart.
        long written = task.downloadInfo.getCurBytes();

        EngineDriver restarted = new EngineDriver();
        int id = task.getTaskId();
        DownloadInfo stored = storedAfterRestart(restarted, id);
        assertEquals(written, stored.getCurBytes());
        List<DownloadChunk> chunks = DownloadComponentManager.getDownloadStore().getSegments(id);
        assertEquals(3, chunks.size());

        // For each chunk not yet past its end, the request the resume should send for its
        // remaining range; finished chunks need none. Sorted because the chunks run side by side
        // and may be logged in any order.
        List<String> ranges = chunks.stream().filter(c -> c.getCurOffset() <= c.endOffset)
                .map(c -> "GET /r.bin bytes=" + c.getCurOffset() + "-" + c.endOffset).sorted().collect(Collectors.toList());
        server.bytesPerMilli = 0;
        int before = server.requests.size();
        // An id with no record is resumed first; any request it caused would break the exact
        // comparison below.
        restarted.manager().resume(id + 1);
        restarted.manager().resume(id);
        // Waits for the same status that a finished record keeps in
        // aFinishedRecordStaysAndOneWithoutItsFileGoes.
        EngineDriver.idleUntil(() -> restarted.manager().getDownloadInfo(id).getStatus() == -3);
        // Exactly the expected ranges and nothing else, so no chunk was fetched again from its
        // start.
        assertEquals(ranges, server.requests.subList(before, server.requests.size()).stream().sorted().collect(Collectors.toList()));
        assertArrayEquals(data, Files.readAllBytes(new File(restarted.dir, "r.bin").toPath()));
    }

    @Test
    public void aDownloadThatFailedPartWayIsRetriedAfterARestart() throws Exception {
        EngineDriver engine = new EngineDriver();
        server.bytesPerMilli = 64;
        DownloadTask task = engine.task(server.add("/t.bin", data), "t.bin");
        engine.start(task);
        engine.await("onUpdate");
        engine.manager().pause(task.getTaskId());
        engine.await("onPause");
        // The next request, the one the resume sends, gets 503, so the task ends failed part way.
        server.failFirst("/t.bin", 503);
        engine.manager().resume(task.getTaskId());
        engine.await("onFailure");

        EngineDriver restarted = new EngineDriver();
        // Bytes stored for the failed task, where the retry is expected to pick up.
        long written = storedAfterRestart(restarted, task.getTaskId()).getCurBytes();
        server.bytesPerMilli = 0;
        restarted.manager().retry(task.getTaskId());
        EngineDriver.idleUntil(() -> restarted.manager().getDownloadInfo(task.getTaskId()).getStatus() == -3);
        // The last request is an open range starting at those stored bytes.
        assertEquals("GET /t.bin bytes=" + written + "-", server.requests.get(server.requests.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(new File(restarted.dir, "t.bin").toPath()));
    }

    @Test
    public void unfinishedDownloadsGoToTheNetworkFeatureAtStart() throws Exception {
        EngineDriver engine = new EngineDriver();
        server.bytesPerMilli = 64;
        DownloadTask task = engine.task(server.add("/a.apk", data), "a.apk");
        // Set up as an APK with enable_notification_ui at 2 in its settings; the test expects such
        // an unfinished task to be handed to the network feature when the engine starts.
        task.infoBuilder.mimeType = "application/vnd.android.package-archive";
        task.infoBuilder.downloadSetting = new JSONObject("{\"enable_notification_ui\": 2}");
        engine.start(task);
        engine.await("onUpdate");
        engine.manager().pause(task.getTaskId());
        engine.await("onPause");

        EngineDriver restarted = new EngineDriver();
        List<DownloadInfo> waiting = new CopyOnWriteArrayList<>();
        // Replaces the network monitor with a feature that only collects the records it is handed.
        DownloadComponentManager.setNetworkMonitor((DownloadNotifications.DownloadNotifyFeature) (infos, reason) -> waiting.addAll(infos));
        storedAfterRestart(restarted, task.getTaskId());
        // Moves the main looper's clock on by two seconds so work posted with a delay can run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        EngineDriver.idleUntil(() -> !waiting.isEmpty());
        // The first record handed over is the paused task.
        assertEquals(task.getTaskId(), waiting.get(0).getId());
    }

    @Test
    public void aFinishedRecordStaysAndOneWithoutItsFileGoes() throws Exception {
        EngineDriver engine = new EngineDriver();
        DownloadTask kept = engine.task(server.add("/k.bin", data), "k.bin");
        engine.start(kept);
        engine.await("onSuccess");
        engine.events.clear();
        DownloadTask gone = engine.task(server.add("/g.bin", data), "g.bin");
        engine.start(gone);
        engine.await("onSuccess");
        // Deleting the finished file is the only difference between the two records at the
        // restart.
        new File(engine.dir, "g.bin").delete();

        EngineDriver restarted = new EngineDriver();
        assertEquals(-3, storedAfterRestart(restarted, kept.getTaskId()).getStatus());
        // The record whose file is gone is not found after the restart.
        assertNull(restarted.manager().getDownloadInfo(gone.getTaskId()));
    }

    @Test
    public void aFailedDownloadGoesOnWhenTheNetworkChanges() throws Exception {
        EngineDriver engine = new EngineDriver();
        // Only the first request fails, so the task fails once and succeeds when it is started
        // again.
        server.failFirst("/n.bin", 503);
        engine.start(engine.task(server.add("/n.bin", data), "n.bin"));
        engine.await("onFailure");

        // The connectivity broadcast Android sends on a network change is what should start the
        // failed task again.
        engine.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        engine.await("onSuccess");
        assertArrayEquals(data, Files.readAllBytes(new File(engine.dir, "n.bin").toPath()));
    }

    @Test
    public void aSegmentMapIsKept() throws Exception {
        new EngineDriver();
        Map<Long, Segment> map = new HashMap<>();
        Segment first = new Segment(0, 99);
        // Current offset 40 within 0-99, to check that the offset survives the round trip.
        first.setCurrentOffset(40);
        map.put(0L, first);
        map.put(100L, new Segment(100, 199));
        // Saved under id 7 through the first engine's store, then read through the restarted one.
        DownloadComponentManager.getDownloadStore().saveCacheMap(7, map);

        EngineDriver restarted = new EngineDriver();
        storedAfterRestart(restarted, 7);
        Map<Long, Segment> read = DownloadComponentManager.getDownloadStore().getSegmentMap(7);
        assertEquals(map.keySet(), read.keySet());
        // The first segment's offset and the second's end read back as saved.
        assertEquals(40, read.get(0L).currentOffset.get());
        assertEquals(199, read.get(100L).endOffset);
    }

    @Test
    public void thePipeWritesEachSegmentAtItsOffset() throws Exception {
        EngineDriver engine = new EngineDriver();
        DownloadInfo.Builder builder = new DownloadInfo.Builder("http://127.0.0.1/pipe.bin");
        builder.name = "pipe.bin";
        builder.savePath = engine.dir.getPath();
        DownloadInfo info = builder.build();
        engine.dir.mkdirs();
        // Four 8192-byte buffers shared by three readers and one writer thread; each buffer
        // returns to the pool through recycle after it is written.
        ChunkPool pool = new ChunkPool(4, 8192);
        List<SegmentFileWriter> writers = new ArrayList<>();
        List<Thread> readers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Segment i covers bytes i*100000 to i*100000+99999, e.g. 100000 to 199999 for i = 1.
            SegmentFileWriter writer = new SegmentFileWriter(info, pool, new Segment(i * 100_000L, i * 100_000L + 99_999));
            writers.add(writer);
            int segment = i;
            // Each reader fills buffers with the byte i+1 and hands them to its writer's next
            // sink.
            readers.add(new Thread(() -> read(pool, writer.next, segment)));
        }
        // The single writer thread takes filled buffers from the pool, writes each through the
        // sink it carries, and recycles it.
        Thread writing = new Thread(() -> {
            try {
                while (true) {
                    ReadBuffer buffer = pool.take();
                    buffer.sink.write(buffer);
                    pool.recycle(buffer);
                }
            } catch (StreamClosedException closed) {
                // the pool is closed and drained
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        writing.start();
        for (Thread reader : readers) {
            reader.start();
        }
        for (Thread reader : readers) {
            reader.join();
        }
        // Closed only once every reader has joined, so no buffer can arrive after the writer
        // stops.
        pool.close();
        writing.join();
        for (SegmentFileWriter writer : writers) {
            // Each writer's file is closed before the bytes are read back.
            writer.file.close();
        }

        // The segments are written to the name with .tp added, not to the final name.
        byte[] file = Files.readAllBytes(new File(engine.dir, "pipe.bin.tp").toPath());
        assertEquals(300_000, file.length);
        for (int i = 0; i < 3; i++) {
            byte[] part = Arrays.copyOfRange(file, i * 100_000, (i + 1) * 100_000);
            assertArrayEquals(expected(i), part);
            // Each segment's current offset ends one past its last byte, e.g. 200000 for segment
            // 1.
            assertEquals((i + 1) * 100_000L, writers.get(i).segment.currentOffset.get());
        }
    }

    private static byte[] expected(int segment) {
        byte[] bytes = new byte[100_000];
        Arrays.fill(bytes, (byte) (segment + 1));
        return bytes;
    }

    private static void read(ChunkPool pool, download.segment.ChunkSink sink, int segment) {
        try {
            // Sends exactly 100000 bytes; with 8192-byte buffers that is 12 full ones and a last
            // one of 1696.
            for (int sent = 0; sent < 100_000; ) {
                ReadBuffer buffer = pool.obtain();
                // Only the last buffer is cut short, to the bytes still to send.
                int length = Math.min(buffer.data.length, 100_000 - sent);
                buffer.length = length;
                Arrays.fill(buffer.data, 0, length, (byte) (segment + 1));
                sink.write(buffer);
                // The buffer is the writer's now.
                sent += length;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
