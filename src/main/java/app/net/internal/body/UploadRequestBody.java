/*
 * Builds an OkHttp request body that streams from a file or from an InputStream. The source is
 * opened when the object is built. The file form guesses a media type from the file name and takes
 * its length from the file. The stream form has a fixed type and an unknown length. writeTo drains
 * the source and then closes it.
 */
package app.net.internal.body;

import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Source;

import app.dateformat.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class UploadRequestBody extends RequestBody {
    public static final MediaType DEFAULT_TYPE = MediaType.parse("application/octet-stream");
    public final Source source;
    public final MediaType contentType;
    public final long length;
    public final String fileName;

    public UploadRequestBody(File file) {
        Source source = CommonUtils.openSource(file);
        String fileName = file.getName();
        // The '#' characters are stripped only for the MIME lookup below; the stored fileName
        // keeps the name as it was given.
        fileName = fileName.replace("#", "");
        // The JDK file name map looks up the type by extension and returns null when it finds
        // none, for example for a name with no extension.
        String mime = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        MediaType ct;
        if (mime == null) {
            ct = DEFAULT_TYPE;
        } else {
            ct = MediaType.parse(mime);
            // MediaType.parse returns null for a malformed string, so octet-stream is used here as
            // well.
            if (ct == null) {
                ct = DEFAULT_TYPE;
            }
        }
        this.source = source;
        this.contentType = ct;
        this.fileName = file.getName();
        // The length is read when the object is built, so a file that changes size afterwards no
        // longer matches the declared length.
        this.length = file.length();
    }

    /**
     * Always typed octet-stream. The length is unknown (-1), so the stream is sent chunked to its
     * end.
     */
    public UploadRequestBody(InputStream is, String fileName) throws IOException {
        this.source = CommonUtils.openSourceStream(is);
        this.contentType = DEFAULT_TYPE;
        this.fileName = fileName;
        this.length = -1L;
    }

    @Override
    public long contentLength() {
        // For the stream form this is -1, which OkHttp treats as an unknown length.
        return this.length;
    }

    @Override
    public MediaType contentType() {
        return this.contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            // This reads the source to its end. The source is closed in the finally block even
            // when the write fails, so each instance can be written only once.
            sink.writeAll(source);
        } finally {
            Util.closeQuietly(source);
        }
    }
}
