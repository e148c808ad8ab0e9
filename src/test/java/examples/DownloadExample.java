package examples;

import app.download.EngineDriver;
import app.download.FileServer;
import net.jalvovia.download.DownloadTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The download engine's caller: inits the engine, downloads a 300 KB file from a server on
 * 127.0.0.1 into a folder of the app's, and prints each event and the result. An example, not a
 * test: `mvn -B test -Dtest=DownloadExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadExample {

    @Test
    public void run() throws Exception {
        FileServer server = new FileServer();
        byte[] data = new byte[300 * 1024];
        new Random(1).nextBytes(data);
        String url = server.add("/file.bin", data);

        EngineDriver engine = new EngineDriver();
        DownloadTask task = engine.task(url, "file.bin");
        engine.start(task);
        engine.await("onSuccess");

        File file = new File(engine.dir, "file.bin");
        System.out.println("events: " + engine.events);
        System.out.println("requests: " + server.requests);
        System.out.println(file + ": " + file.length() + " bytes, equal to the served file: "
                + Arrays.equals(data, Files.readAllBytes(file.toPath())));
        server.stop();
    }
}
