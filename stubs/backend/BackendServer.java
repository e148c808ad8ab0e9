// Stand-in for the app's backend server (SiteConfig's placeholder host
// http://scanner-backend.example), which is not available: a small HTTP server on 127.0.0.1,
// started by tests and local runs (not by the app). Point the app at it with the system property
// scanner.backend.url (see net.api.ApiClient) set to the URL start() returns.
//   GET /barcode/query?barcode=CODE  -> {code, msg, data}: the goods with that barcode in
//                                       stubs/backend/data/goods.json
//   GET /goods/search?keyword=WORDS  -> {code, msg, data: [items]}: the items in
//                                       stubs/backend/data/items.json whose title holds WORDS
//   GET any other path               -> the file with that path under stubs/backend/files/
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** Data files, relative to the project directory (the working directory of tests). */
    public static final File DATA_DIR = new File("stubs/backend/data");
    /** Files served under their own path, e.g. files/app/scanner/updateConfig.json. */
    public static File FILES_DIR = new File("stubs/backend/files");

    private static String baseUrl;

    private BackendServer() {
    }

    /**
     * Starts the server once per JVM on a free port of 127.0.0.1 and returns its base URL, e.g.
     * "http://127.0.0.1:40123/"; later calls return the same URL. It stops with the JVM.
     */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", BackendServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            // Started from a daemon thread, so the server's threads are daemons too and never keep
            // the JVM running.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return baseUrl;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if ("/barcode/query".equals(path)) {
                sendJson(exchange, queryBarcode(query.get("barcode")));
            } else if ("/goods/search".equals(path)) {
                sendJson(exchange, search(query.get("keyword")));
            } else {
                sendFile(exchange, path);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Answers like the real look-up: code 1 with the goods, or code 1 with "暂未收录". */
    private static JsonObject queryBarcode(String barcode) throws IOException {
        if (barcode == null || barcode.isEmpty()) {
            return answer(0, "条码不能为空", null);
        }
        for (JsonElement element : readArray("goods.json")) {
            JsonObject goods = element.getAsJsonObject();
            if (goods.has("barcode") && barcode.equals(goods.get("barcode").getAsString())) {
                return answer(1, "查询成功", goods);
            }
        }
        return answer(1, "该条码暂未收录", null);
    }

    /** Items whose title contains the keyword, ignoring case; an empty list when none does. */
    private static JsonObject search(String keyword) throws IOException {
        if (keyword == null || keyword.trim().isEmpty()) {
            return answer(0, "搜索关键词不能为空", null);
        }
        String word = keyword.trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement element : readArray("items.json")) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("title") && item.get("title").getAsString().toLowerCase(Locale.ROOT).contains(word)) {
                found.add(item);
            }
        }
        return answer(1, "查询成功", found);
    }

    private static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", data);
        return body;
    }

    private static JsonArray readArray(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(DATA_DIR, name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void sendFile(HttpExchange exchange, String path) throws IOException {
        File root = FILES_DIR.getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void sendJson(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
