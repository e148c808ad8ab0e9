package com.ss.android.socialbase.downloader.exception;

import java.io.IOException;

/**
 * Thrown to a reader or writer waiting on a buffer pool that has been closed.
 */
public class StreamClosedException extends IOException {
    public StreamClosedException(String message) {
        super(message);
    }
}
