/*
 * Opens one blocking OkHttp call for a URL with the given headers, on the client that
 * DownloadComponentManager shares, and wraps its response as a ChunkTask. The caller reads the
 * status, the headers and the body stream from that object. It then calls release to close the
 * response, or finish to cancel the call.
 */
package app.download.service.handler;

import app.dns.ChunkTask;
import app.dns.HttpService;
import app.download.adapter.IoUtils;
import app.download.response.DownloadComponentManager;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the engine's GET requests with the shared OkHttp client.
 */
public class DefaultHttpService implements HttpService {
    @Override
    public ChunkTask downloadWithConnection(int mode, String url, List<HttpHeader> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (HttpHeader header : headers) {
                // Only values go through IoUtils.encodeHeaderValue; names reach OkHttp unchanged,
                // and a repeated name adds a separate header.
                builder.addHeader(header.name, IoUtils.encodeHeaderValue(header.value));
            }
        }
        final Call call = DownloadComponentManager.getOkHttpClient().newCall(builder.build());
        // execute blocks until the response headers arrive; a connection failure leaves this
        // method as an IOException, before any ChunkTask exists.
        final Response response = call.execute();
        return new ChunkTask() {
            @Override
            public int getStatusCode() {
                return response.code();
            }

            @Override
            public String getHeader(String name) {
                return response.header(name);
            }

            @Override
            public InputStream openStream() {
                return response.body().byteStream();
            }

            @Override
            public void release() {
                response.close();
            }

            @Override
            public void finish() {
                call.cancel();
            }
        };
    }
}
