/*
 * Checks that LastModifiedComparator orders files by modification time, oldest first. It uses
 * three files created out of order in a fresh temp directory.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jsbridge.core.MimeTypeLoader;

import org.junit.Test;

public class LastModifiedComparatorTest {

    @Test
    public void sortsFilesOldestFirst() throws Exception {
        File dir = Files.createTempDirectory("comparator").toFile();
        // The times are milliseconds since the epoch. The files are created in the order middle,
        // newest, oldest, so a sort that kept the input order would fail.
        File middle = file(dir, "middle", 2_000_000L);
        File newest = file(dir, "newest", 3_000_000L);
        File oldest = file(dir, "oldest", 1_000_000L);
        List<File> files = new ArrayList<>(Arrays.asList(middle, newest, oldest));
        files.sort(new LastModifiedComparator(new MimeTypeLoader()));
        assertEquals(Arrays.asList(oldest, middle, newest), files);
    }

    private static File file(File dir, String name, long time) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{1});
        // setLastModified replaces the time the write just set, so the sort sees only the given
        // value.
        file.setLastModified(time);
        return file;
    }
}
