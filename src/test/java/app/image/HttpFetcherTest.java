/*
 * Checks HttpFetcher against a local PngServer. A path the server knows comes back with status 200
 * and the exact body bytes. A path the server answers with 404 comes back with status code 0, null
 * data and a non-null message.
 */
package app.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.image.core.Fetcher;
import app.image.core.http.HttpFetcher;
import app.image.core.http.HttpResult;

import org.junit.Test;

public class HttpFetcherTest {

    @Test
    public void fetchGivesTheBodyWith200OrZeroAndTheMessage() throws Exception {
        PngServer server = new PngServer();
        byte[] body = {1, 2, 3};
        server.files.put("/a.png", body);
        try {
            HttpResult<byte[]> found = new HttpFetcher().fetch(new Fetcher.FetchRequest(server.url("/a.png")));
            assertEquals(200, found.statusCode);
            assertArrayEquals(body, found.data);

            // The 404 is not passed through as the status: a failed fetch reports 0 and explains
            // itself in message.
            HttpResult<byte[]> missing = new HttpFetcher().fetch(new Fetcher.FetchRequest(server.url("/b.png")));
            assertEquals(0, missing.statusCode);
            assertNull(missing.data);
            assertNotNull(missing.message);
        } finally {
            server.stop();
        }
    }
}
