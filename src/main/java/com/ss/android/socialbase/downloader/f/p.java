package com.ss.android.socialbase.downloader.f;

import java.io.IOException;

/**
 * Thrown to a reader or writer waiting on a buffer pool that has been closed.
 */
public class p extends IOException {
    public p(String message) {
        super(message);
    }
}
