package app.download.service.handler;

import app.download.response.LongToIntConverter;

/**
 * The default chunk count for a length: one chunk up to 20 MiB, then one more for every further
 * 20 MiB, at most three.
 */
public class DefaultLongToIntConverter implements LongToIntConverter {
    @Override
    public int convert(long length) {
        return (int) Math.min(3, 1 + Math.max(0, length - 1) / (20L << 20));
    }
}
