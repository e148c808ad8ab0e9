/*
 * Wraps a JSONObject as an OkHttp request body by turning it into JSON text once, at construction.
 * The length, the content type and the bytes that are written all come from that cached text, so
 * later changes to the JSONObject are not seen.
 */
package app.net.internal.body;

import java.io.IOException;

import okio.BufferedSink;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class JsonRequestBody extends RequestBody {

    public final String content;
    public final byte[] bytes;

    public JsonRequestBody(JSONObject jsonObject) {
        this.content = jsonObject.toString();
        this.bytes = content.getBytes();
    }

    @Override
    public long contentLength() {
        // The length is taken from the cached array, so it always matches what writeTo sends.
        return bytes.length;
    }

    @Override
    public MediaType contentType() {
        return MediaType.get("application/json; charset=utf-8");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The whole array is written on every call, so this body can be written more than once.
        sink.write(bytes, 0, bytes.length);
    }

    @Override
    public String toString() {
        return content;
    }
}
