package app.dns;

/**
 * A GET response that writes to a file.
 */
public interface FileTask extends ChunkTask {
}
