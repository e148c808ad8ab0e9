package app.download.task3;

/**
 * The lock a chunk's progress writes hold: the download that the chunk belongs to.
 */
public interface ChunkLock {
}
