/*
 * Runs whole downloads through EngineDriver against a local FileServer that serves a seeded 300
 * KiB payload, then checks listener events, the bytes on disk and the ranged requests the server
 * saw. A finished download leaves the final file and no .tp temp file, and a failed one leaves
 * neither. The failure code is the number after "onFailure" in the recorded event.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.jalvovia.download.DownloadTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A download from a URL to a file, through the engine as its caller starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final FileServer server;
    private final byte[] data = new byte[300 * 1024];

    public DownloadTest() throws Exception {
        server = new FileServer();
        new Random(7).nextBytes(data);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void downloadsTheFileWithProgress() throws Exception {
        EngineDriver engine = new EngineDriver();
        // server.add registers the bytes and returns their URL.
        engine.start(engine.task(server.add("/a.bin", data), "a.bin"));

        assertEquals("onSuccess " + data.length, engine.await("onSuccess"));
        // onConnected reports the full content length.
        assertTrue(engine.events.contains("onConnected " + data.length));
        assertTrue(engine.events.stream().anyMatch(e -> e.startsWith("onUpdate")));
        assertArrayEquals(data, Files.readAllBytes(new File(engine.dir, "a.bin").toPath()));
        assertFalse(new File(engine.dir, "a.bin.tp").exists());
    }

    @Test
    public void threeChunksAreThreeRangedRequests() throws Exception {
        EngineDriver engine = new EngineDriver();
        DownloadTask task = engine.task(server.add("/b.bin", data), "b.bin");
        // Any length is split into 3 chunks: with 307200 bytes, third is 102400, and the requests
        // are 0-, 102400-204799 and 204800-307199; the first range is left open.
        task.segmentStrategy = length -> 3;
        engine.start(task);

        engine.await("onSuccess");
        int third = data.length / 3;
        assertEquals(3, server.requests.size());
        assertTrue(server.requests.contains("GET /b.bin bytes=0-"));
        assertTrue(server.requests.contains("GET /b.bin bytes=" + third + "-" + (2 * third - 1)));
        assertTrue(server.requests.contains("GET /b.bin bytes=" + 2 * third + "-" + (data.length - 1)));
        assertArrayEquals(data, Files.readAllBytes(new File(engine.dir, "b.bin").toPath()));
    }

    @Test
    public void aMissingFileFailsAndLeavesNothing() throws Exception {
        EngineDriver engine = new EngineDriver();
        // The URL was never added, so the server has nothing for it, and the failure code is 1002.
        engine.start(engine.task(server.url("/missing.bin"), "missing.bin"));

        assertEquals("onFailure 1002", engine.await("onFailure"));
        assertFalse(new File(engine.dir, "missing.bin").exists());
        assertFalse(new File(engine.dir, "missing.bin.tp").exists());
    }

    @Test
    public void aLastFlushOnAFullDiskFailsTheDownload() throws Exception {
        EngineDriver engine = new EngineDriver();
        // The directory must exist before the link can be created in it.
        engine.dir.mkdirs();
        // The temp file is on a full disk: the bytes fit in the write buffer, and its flush fails.
        Files.createSymbolicLink(new File(engine.dir, "f.bin.tp").toPath(), Paths.get("/dev/full"));
        engine.start(engine.task(server.add("/f.bin", new byte[1000]), "f.bin"));

        // Waits for either outcome so that a wrong success ends the test instead of hanging it.
        EngineDriver.idleUntil(() -> engine.events.stream().anyMatch(e -> e.startsWith("onSuccess") || e.startsWith("onFailure")));
        assertFalse(engine.events.stream().anyMatch(e -> e.startsWith("onSuccess")));
        assertEquals("onFailure 1047", engine.await("onFailure"));
    }
}
