/*
 * Declares one query giving a long size for an int range, start to end.
 */
package app.download.response;

public interface ChunkSizeProvider {
    long sizeOfRange(int start, int end);
}
