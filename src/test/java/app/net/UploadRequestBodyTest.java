/*
 * Posts an UploadRequestBody built from a stream to a local JDK HttpServer and counts the bytes
 * that arrive, for a stream whose available() understates its length. The server binds a free
 * loopback port and records the body's size before answering 200 with no response body.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import app.net.internal.body.UploadRequestBody;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;

public class UploadRequestBodyTest {

    @Test
    public void aStreamIsUploadedWholeWhenAvailableIsLessThanItsSize() throws Exception {
        AtomicInteger received = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received.set(exchange.getRequestBody().readAllBytes().length);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // available() tells only the first part's 1000 bytes.
        InputStream in = new SequenceInputStream(new ByteArrayInputStream(new byte[1000]), new ByteArrayInputStream(new byte[1000]));
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/upload")
                .post(new UploadRequestBody(in, "file")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        } finally {
            // The server is stopped whether or not the call succeeds, and the received count is
            // checked only afterwards.
            server.stop(0);
        }
        assertEquals(2000, received.get());
    }
}
