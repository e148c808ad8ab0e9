/*
 * Reports one segment for every length, including zero or negative values.
 */
package net.jalvovia.download;

import app.download.response.LongToIntConverter;

/**
 * 始终只使用一个分段
 */
public class SingleSegmentStrategy implements LongToIntConverter {
    public SingleSegmentStrategy(DownloadTask downloadTask) {
    }
    @Override
    public int convert(long length) {
        return 1;
    }
}
