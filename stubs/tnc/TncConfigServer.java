// Stand-in for the SDK maker's TNC config server, which network.tnc.TncService asks for its host
// mapping config: a small HTTP server on 127.0.0.1, started by tests and local runs. Point
// TncService at it with the system property tnc.config.url set to the URL start() returns.
//   GET /get_domains/v4  -> the config in stubs/tnc/data/config.json ({"config": {...}}), read
//                           on each request
package tnc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class TncConfigServer {
    public static final File CONFIG = new File("stubs/tnc/data/config.json");

    private static String baseUrl;

    private TncConfigServer() {
    }

    /**
     * Starts the server once per JVM on a free port of 127.0.0.1 and returns its base URL, e.g.
     * "http://127.0.0.1:40123"; later calls return the same URL.
     */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", TncConfigServer::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return baseUrl;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        boolean config = "/get_domains/v4".equals(exchange.getRequestURI().getPath());
        byte[] body = config ? Files.readAllBytes(CONFIG.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(config ? 200 : 404, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
