/*
 * Wraps an HTTP connection for a download. It reads the status code once at construction and uses
 * it, together with response headers, to decide success, range support and chunked transfer.
 * Content length and total length are read lazily and cached in fields, and a cached value of zero
 * or less is read again on the next call. Some checks behave differently depending on
 * DownloadUtils.hasFlag.
 */
package net.jalvovia.download;

import app.download.task.DownloadUtils;
import app.download.sdk.core.downloader.network.HttpConnection;
import app.download.adapter.IoUtils;

import android.text.TextUtils;

import java.net.HttpURLConnection;

/**
 * 对 HTTP 连接的响应码和常用响应头做轻量封装，并缓存内容长度和总长度。
 */
public class HttpResponse  {
    public final HttpConnection connection;

    public long contentLength;
    public  long totalLength;
    public final String url;
    public final int statusCode;

    public HttpResponse(String url, HttpConnection connection) {
        this.url = url;
        // The status code is read right away, so connection must not be null here.
        statusCode = connection.getStatusCode();
        this.connection = connection;
    }

    public boolean isChunked() {
        // With flag 8 set, the length is unknown when Transfer-Encoding is chunked or
        // Content-Length parses to -1. Without the flag, IoUtils judges the cached content length.
        if(DownloadUtils.hasFlag(8)){
            if (connection != null){
                if (DownloadUtils.hasFlag(8)) {
                    return "chunked".equals(connection.getHeader("Transfer-Encoding")) ||
                            IoUtils.parseContentLength(connection) == -1;
                } else {
                    return IoUtils.parseContentLength(connection) == -1;
                }
            }
            return false;
        }
        return IoUtils.isUnknownLength(getContentLength());
    }

    public boolean isSuccessful() {
        // Status 0 also counts as success.
        return statusCode == HttpURLConnection.HTTP_OK ||
                statusCode == HttpURLConnection.HTTP_CREATED ||
                statusCode == 0;
    }

    public boolean supportsRange() {
        int responseCode = statusCode;
        String acceptRanges = connection.getHeader("Accept-Ranges");
        if(DownloadUtils.hasFlag(16777216)){
            // With flag 16777216 set, Accept-Ranges is ignored and only the status decides, with 1
            // accepted alongside 206.
            return responseCode == HttpURLConnection.HTTP_PARTIAL || responseCode == 1;
        }
        // Example: a 200 response with Accept-Ranges set to bytes counts as ranged, but a 416
        // response with the same header does not.
        return (responseCode == HttpURLConnection.HTTP_PARTIAL || responseCode == 1
                || "bytes".equals(acceptRanges))
                && responseCode < HttpURLConnection.HTTP_BAD_REQUEST;
    }

    public String getEtag() {
        return connection.getHeader("Etag");
    }


    public String getContentType() {
        return connection.getHeader("Content-Type");
    }

    public String getLastModified() {
        String lastModified = IoUtils.getHeader(connection,"last-modified");
        // Tries the lowercase name first and falls back to the capitalised name when the result is
        // empty.
        return TextUtils.isEmpty(lastModified) ? IoUtils.getHeader(connection, "Last-Modified") : lastModified;
    }

    public String getContentRange() {
        return IoUtils.getHeader(connection, "Content-Range");
    }

    public String getCacheControl() {
        return IoUtils.getHeader(connection, "Cache-Control");
    }


    public long getContentLength() {
        // A result of zero or less is parsed again on each call, so a -1 is never kept.
        if(contentLength <= 0){
            contentLength = IoUtils.parseContentLength(connection);
        }
        return contentLength;
    }

    public long getTotalLength() {
        if(totalLength <= 0){
            // Chunked responses report -1. Otherwise the total is parsed from Content-Range, and
            // it stays 0 when that header is empty.
            if(!isChunked()){
                String totalLengthStr = getContentRange();
                if(!TextUtils.isEmpty(totalLengthStr)){
                    totalLength = IoUtils.parseTotalLength(totalLengthStr);
                }
            }else{
                totalLength = -1;
            }
        }
        return totalLength;
    }

    public long getMaxAge() {
        return IoUtils.parseMaxAge(IoUtils.getHeader(connection, "Cache-Control"));
    }
}
