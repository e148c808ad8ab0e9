/*
 * Downloads a URL's body with a single GET into a byte array and wraps the outcome in an
 * HttpResult. A malformed URL or an I/O failure is logged and turned into a result rather than
 * thrown. The stream, buffer and connection are released in every case.
 */
package app.image.core.http;

import app.image.util.LoaderUtils;
import app.image.core.Fetcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpFetcher implements Fetcher<byte[]> {
    @Override
    public HttpResult<byte[]> fetch(FetchRequest request) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        byte[] data = null;
        String msg = "unknown msg";
        // Stays 0 on any failure; it becomes 200 only after the whole body is read, and data stays
        // null until then.
        int statusCode = 0;
        try {
            URL url = new URL(request.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Connecting and each read give up after five seconds, which surfaces as an
            // IOException below.
            urlConnection.setConnectTimeout(5 * 1000);
            urlConnection.setReadTimeout(5 * 1000);
            urlConnection.connect();

            in = urlConnection.getInputStream();
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            data = out.toByteArray();
            statusCode = HttpURLConnection.HTTP_OK;
            msg = "success";
        } catch (MalformedURLException e) {
            LoaderUtils.log("InternalHttpClient", "MalformedURLException:" + e.getMessage());
            msg = e.getMessage();
        } catch (IOException e) {
            LoaderUtils.log("InternalHttpClient", "IOException:" + e.getMessage());
            msg = e.getMessage();
        } finally {
            LoaderUtils.closeQuietly(in);
            LoaderUtils.closeQuietly(out);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Headers are never filled in here.
        return new HttpResult<byte[]>(statusCode, data, msg, null);
    }

}
