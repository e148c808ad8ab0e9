/*
 * Keeps image bytes on disk, one file per key, and bounds the directory's total size. get reads a
 * whole file back and first touches its modification time, so files that were read recently sort
 * as newer. put writes through a temporary file and a rename, then hands trim to the executor.
 * trim orders the directory by modification time and deletes from the oldest until the total is
 * within maxSize. Read and write failures are logged through LoaderUtils and become a null result
 * or a skipped write, not an exception.
 */
package app.image.core.cache;

import app.image.core.DiskCache;
import app.image.util.LoaderUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;

public class DiskCacheImpls {

    /**
     * One file per key (the MD5 of the key) in dir. After each write the executor deletes the
     * least recently used files while they hold more than maxSize bytes.
     */
    public static class FileDiskCache implements DiskCache {
        public final File dir;
        public final long maxSize;
        public final ExecutorService executor;

        public FileDiskCache(File dir, long maxSize, ExecutorService executor) {
            this.dir = dir;
            this.maxSize = maxSize;
            this.executor = executor;
        }

        @Override
        public byte[] get(String key) {
            File file = new File(dir, fileName(key));
            if (!file.isFile()) {
                return null;
            }
            // Touching the file before the read makes it the newest for trim, so a cache hit is
            // not among the next files evicted.
            file.setLastModified(System.currentTimeMillis());
            // The buffer is sized from the file length cast to int. readFully fills it exactly or
            // throws EOFException, an IOException that lands in the catch.
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = null;
            try {
                in = new DataInputStream(new FileInputStream(file));
                in.readFully(data);
                return data;
            } catch (IOException e) {
                LoaderUtils.log("FileDiskCache", "read failed:" + e.getMessage());
                return null;
            } finally {
                LoaderUtils.closeQuietly(in);
            }
        }

        @Override
        public void put(String key, byte[] data) {
            File file = new File(dir, fileName(key));
            // The bytes go to the name plus .tmp and are then renamed to the final name. get looks
            // only at the final name, so it does not pick up a file that is still being written.
            File tmp = new File(dir, file.getName() + ".tmp");
            FileOutputStream out = null;
            try {
                dir.mkdirs();
                out = new FileOutputStream(tmp);
                out.write(data);
                // Closing before the rename flushes the stream. The finally block closes the
                // stream a second time, and closeQuietly accepts that.
                out.close();
                if (!tmp.renameTo(file)) {
                    throw new IOException("cannot rename " + tmp);
                }
            } catch (IOException e) {
                LoaderUtils.log("FileDiskCache", "write failed:" + e.getMessage());
            } finally {
                LoaderUtils.closeQuietly(out);
            }
            // Trim is queued on the executor even after a failed write, so eviction never runs on
            // the thread that called put.
            executor.execute(new Runnable() {
                public void run() {
                    trim();
                }
            });
        }

        void trim() {
            File[] files = dir.listFiles();
            // listFiles returns null when dir is missing or is not a directory, and then there is
            // nothing to trim.
            if (files == null) {
                return;
            }
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            long size = 0;
            for (File file : files) {
                size += file.length();
            }
            // Files are deleted oldest first. For example, files of 40, 30 and 50 bytes (oldest
            // first) with maxSize 100 total 120; the 40-byte file goes, the total drops to 80 and
            // the loop stops. Leftover .tmp files are counted and deleted like any other file.
            for (int i = 0; size > maxSize; i++) {
                size -= files[i].length();
                files[i].delete();
            }
        }

        public static String fileName(String key) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
                // BigInteger drops leading zero bytes of the 16-byte digest, so %032x pads with
                // zeros to keep every name at exactly 32 hex digits.
                return String.format("%032x", new BigInteger(1, digest));
            } catch (NoSuchAlgorithmException e) {
                // Every Java platform must provide MD5, so this branch is not expected to run.
                throw new IllegalStateException(e);
            }
        }
    }
}
