/*
 * Orders File objects by last-modified time, oldest first, returning -1, 0 or 1; the constructor
 * ignores its argument.
 */
package app.util;

import jsbridge.core.MimeTypeLoader;

import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator {
    public LastModifiedComparator(MimeTypeLoader c) {
    }

    @Override
    public int compare(Object a, Object b) {
        long x = ((File)a).lastModified();
        long y = ((File)b).lastModified();
        return x < y?-1:(x == y?0:1);
    }
}
