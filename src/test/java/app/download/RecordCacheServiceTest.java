/*
 * Downloads part of a 400 KB file from a local FileServer, pauses it, and waits until the engine's
 * SqlDownloadCache holds the record with status -2. It then creates SqlDownloadCacheService under
 * Robolectric and registers its binder, so that a SqlCacheConnection bind reaches it. The
 * connection's load must fill the SparseArray with the task's URL. A dynamic proxy over
 * SqlCacheBase.Remote then sends getInfo through the same binder, and the name and status must
 * come back across it.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.download.response.DownloadManager2;
import download.cache.sqlite.SqlCacheBase;
import download.cache.sqlite.SqlCacheConnection;
import download.cache.sqlite.SqlDownloadCache;
import net.jalvovia.download.DownloadTask;

import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.SqlDownloadCacheService;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The download records' database served by SqlDownloadCacheService: SqlCacheConnection binds it
 * and loads the records the engine saved.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordCacheServiceTest {

    @Test
    public void theSavedRecordsComeBackFromTheService() throws Exception {
        FileServer server = new FileServer();
        // At 50 bytes per millisecond the 409600-byte body takes about 8 s, so the download is
        // still running when it is paused after its first update.
        server.bytesPerMilli = 50;
        EngineDriver engine = new EngineDriver();
        DownloadTask task = engine.task(server.add("/g.bin", new byte[400 * 1024]), "g.bin");
        engine.start(task);
        engine.await("onUpdate");
        int id = task.getTaskId();
        DownloadManager2.getInstance(engine.context).pause(id);
        engine.await("onPause");
        server.stop();
        SqlDownloadCache database = new SqlDownloadCache();
        // getInfo is checked for null before its status is read. The wait ends only once the
        // record has been written with the status seen after the pause.
        EngineDriver.idleUntil(() -> database.getInfo(id) != null && database.getInfo(id).getStatus() == -2);

        Intent intent = new Intent(engine.context, SqlDownloadCacheService.class);
        IBinder binder = Robolectric.buildService(SqlDownloadCacheService.class, intent).create().get().onBind(intent);
        // Without this registration Robolectric would have no service to hand the connection's
        // bind. The shadow returns this binder for the service's component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
        SqlCacheConnection connection = new SqlCacheConnection();
        SparseArray<DownloadInfo> infos = new SparseArray<>();
        AtomicBoolean merged = new AtomicBoolean();
        // The callback only sets merged. The loaded records are read only after the main looper
        // has been idled until it runs.
        connection.onDownloadsLoaded(infos, new SparseArray<List<DownloadChunk>>(), () -> merged.set(true));
        EngineDriver.idleUntil(merged::get);
        assertEquals(task.downloadInfo.url, infos.get(id).url);

        // A call from another process crosses in Parcels: Binder.transact runs onTransact.
        SqlCacheBase remote = (SqlCacheBase) Proxy.newProxyInstance(SqlCacheBase.class.getClassLoader(),
                new Class<?>[]{SqlCacheBase.class}, new SqlCacheBase.Remote(binder));
        DownloadInfo copy = remote.getInfo(id);
        assertEquals(task.downloadInfo.name, copy.name);
        assertEquals(-2, copy.getStatus());
    }
}
