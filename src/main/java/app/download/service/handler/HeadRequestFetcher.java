/*
 * Sends an HTTP HEAD request through the shared OkHttpClient and returns an HttpResponse view of
 * its status code and headers. A missing client or response becomes an IOException.
 */
package app.download.service.handler;

import app.download.adapter.IoUtils;
import app.download.response.DownloadComponentManager;
import app.dns.HeadHttpService;
import app.dns.HttpResponse;
import app.download.task.DownloadUtils;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 发送head请求
 *
 */
public class HeadRequestFetcher implements HeadHttpService {

    @Override
    public HttpResponse openConnection(String url, List<HttpHeader> extraHeaders) throws IOException {

        OkHttpClient client = DownloadComponentManager.getOkHttpClient();

        if (client == null) {

            throw new IOException("can't get httpClient");
        }

        Request.Builder builder = new Request.Builder().url(url);

        builder.head();

        if (extraHeaders != null && extraHeaders.size() > 0) {

            for (HttpHeader entry : extraHeaders) {

                // Each header value goes through IoUtils.encodeHeaderValue before it is added.
                // addHeader keeps duplicates, so repeated header names are all sent.
                builder.addHeader(entry.name, IoUtils.encodeHeaderValue(entry.value));
            }
        }

        final Call call = client.newCall(builder.build());

        final Response response = call.execute();


        if (response == null) {
            throw new IOException("can't get response");
        }

        // When DownloadUtils reports this flag as set, the response is closed at once. The status
        // code and headers are still read from the Response object afterwards.
        boolean closeResponse = DownloadUtils.hasFlag(2097152);

        if (closeResponse) response.close();

        return new HttpResponse() {
            @Override
            public String getHeader(String name) {

                return response.header(name);
            }

            @Override
            public int getStatusCode() {

                return response.code();
            }


            @Override
            public void release() {

                // release only cancels the call and skips that if it is already cancelled. Closing
                // the response happens above, and only when the flag is set.
                if (call != null && !call.isCanceled()) call.cancel();
            }
        };

    }
}
