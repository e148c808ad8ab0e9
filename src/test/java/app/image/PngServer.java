/*
 * The handler looks up the request's URI path in files, which add fills with PNG bytes drawn with
 * Android's Bitmap, or which a caller fills directly. url builds the address from the port the
 * server actually bound, so it is usable only once the constructor has returned.
 */
package app.image;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves PNG files on 127.0.0.1 with a free port; any other path answers 404. Counts the requests,
 * and answers none before {@link #release} is counted down.
 */
public class PngServer {
    /**
     * Keyed by the URI path alone, so a query string does not change which file is served.
     */
    public final Map<String, byte[]> files = new HashMap<>();
    public final AtomicInteger requests = new AtomicInteger();
    public final HttpServer server;

    public PngServer() throws IOException {
        // A latch already at zero makes await return at once, so this server answers without
        // waiting.
        this(new CountDownLatch(0));
    }

    public PngServer(CountDownLatch release) throws IOException {
        // Port 0 lets the system choose a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counted before the wait, so a held request already shows in requests.
            requests.incrementAndGet();
            try {
                release.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and then answers anyway.
                Thread.currentThread().interrupt();
            }
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 means no body for the 404; for 200 it is the exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    /** Adds a PNG of one colour and gives its URL. */
    public String add(String path, int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality value has no effect for lossless PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        files.put(path, out.toByteArray());
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
