package examples;

import android.app.Application;

import app.sdk.core.base.store.entity.PageRecord;
import app.store.DbManager;
import app.util.LastModifiedComparator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jsbridge.core.MimeTypeLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page-record store's caller: it opens the store, stores two page records, asks for them and
 * for a third by group id, restarts the store over the same database and asks again; then it sorts
 * three files with different times by LastModifiedComparator. An example, not a test:
 * `mvn -B test -Dtest=PageStoreExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class PageStoreExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DbManager.getInstance().init(app);
        System.out.println("database " + DbManager.getInstance().database.getPath());
        DbManager.getInstance().apply(new PageRecord("home-feed"));
        DbManager.getInstance().apply(new PageRecord("goods-list"));
        ask("after storing two");

        DbManager.getInstance().database.close();
        DbManager.instance = null;
        DbManager.getInstance().init(app);
        ask("after a restart");

        List<File> files = new ArrayList<>();
        long[] times = {1_600_000_000_000L, 1_500_000_000_000L, 1_700_000_000_000L};
        for (int i = 0; i < times.length; i++) {
            File file = new File(app.getCacheDir(), "file" + i + ".txt");
            Files.write(file.toPath(), ("file " + i).getBytes());
            file.setLastModified(times[i]);
            files.add(file);
        }
        System.out.println("files as made: " + names(files));
        files.sort(new LastModifiedComparator(new MimeTypeLoader()));
        System.out.println("oldest first:  " + names(files));
    }

    private static void ask(String when) {
        for (String groupId : Arrays.asList("home-feed", "goods-list", "settings")) {
            System.out.println(when + ": exists(" + groupId + ") = " + DbManager.getInstance().exists(groupId));
        }
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) names.add(file.getName() + " @" + file.lastModified());
        return names;
    }
}
