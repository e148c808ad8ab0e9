package network.tnc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A server on 127.0.0.1 for the host mapping's tests and example: it answers each request with the
 * host name that the request was sent to (its Host header, such as "localhost" or "127.0.0.1"),
 * with 503 for the names in {@link #down}. A query "tnc-cmd=CMD@VERSION" comes back as the
 * response header tnc-cmd.
 */
public final class HostNameServer implements AutoCloseable {
    public final Set<String> down = ConcurrentHashMap.newKeySet();
    public final int port;
    private final HttpServer server;

    public HostNameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String query = exchange.getRequestURI().getQuery();
        if (query != null && query.startsWith("tnc-cmd=")) {
            exchange.getResponseHeaders().set("tnc-cmd", query.substring("tnc-cmd=".length()));
        }
        byte[] body = name.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(down.contains(name) ? 503 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
