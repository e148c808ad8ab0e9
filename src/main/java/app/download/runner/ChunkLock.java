package app.download.runner;

/**
 * The lock a chunk's progress writes hold: the download that the chunk belongs to.
 */
public interface ChunkLock {
}
