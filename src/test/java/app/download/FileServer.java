/*
 * Serves byte arrays over HTTP on a loopback port the system picks, for the download tests. add
 * registers a body under a path and returns its url; handle runs for each request on a cached
 * thread pool, logs it, then answers with a queued failure code, with 404 for an unknown path, or
 * with the body. A bytes=start-end Range gives 206 with Content-Range, a HEAD gets headers only
 * with Content-Length, and bytesPerMilli throttles the body. The maps, request log and throttle
 * are read by handler threads while tests change them, hence the concurrent collections and the
 * volatile field.
 */
package app.download;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Serves files on 127.0.0.1 for the download tests: it honours Range (206 with Content-Range), can
 * answer a path with given status codes first, and can send slowly. It records each request's
 * path and Range header.
 */
public final class FileServer {
    /**
     * Path to body; entries may be added while the server runs.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Per path, the status codes still to send before the body is served.
     */
    public final Map<String, Queue<Integer>> failures = new ConcurrentHashMap<>();
    /**
     * One entry per request: method, path and Range value, with "null" when the header is absent.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * When above zero, each 4096-byte block is followed by a sleep of 4096 / bytesPerMilli ms,
     * e.g. 64 gives 64 ms per block; zero sends at full speed.
     */
    public volatile int bytesPerMilli;
    private final HttpServer server;

    public FileServer() throws IOException {
        // Port 0 lets the system choose a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // A cached pool lets a throttled response run beside other requests instead of holding
        // them up.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String add(String path, byte[] data) {
        files.put(path, data);
        return url(path);
    }

    /**
     * The next requests for path are answered with these status codes, in turn.
     */
    public void failFirst(String path, Integer... codes) {
        // Replaces any codes still queued for this path.
        failures.put(path, new ConcurrentLinkedQueue<>(List.of(codes)));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestMethod() + " " + path + " " + range);
        byte[] data = files.get(path);
        Queue<Integer> failing = failures.get(path);
        // poll takes one code per request, so failFirst(path, 503) fails only the next request and
        // later ones get the body.
        Integer failure = failing == null ? null : failing.poll();
        if (data == null || failure != null) {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(failure != null ? failure : 404, -1);
            exchange.close();
            return;
        }
        int start = 0;
        int end = data.length - 1;
        int code = 200;
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            // Limit -1 keeps the empty part after the dash, so "bytes=100-" gives {"100", ""} and
            // the end stays at the last byte.
            String[] bounds = range.substring(6).split("-", -1);
            start = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) {
                // An end past the body is clamped, e.g. bytes=0-999999 on 1234 bytes sends 0-1233.
                end = Math.min(end, Integer.parseInt(bounds[1]));
            }
            code = 206;
            exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        if ("HEAD".equals(exchange.getRequestMethod())) {
            // Content-Length is set by hand because a length of -1 declares no body.
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(end - start + 1));
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(code, end - start + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            // Writes in 4096-byte blocks, the last one cut to what is left up to end.
            for (int offset = start; offset <= end; offset += 4096) {
                out.write(data, offset, Math.min(4096, end + 1 - offset));
                if (bytesPerMilli > 0) {
                    sleep(4096 / bytesPerMilli);
                }
            }
        } catch (IOException ignored) {
            // the client went away (a pause or a cancel)
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }
}
