package download.cache.sqlite;

import app.download.response.DownloadBatchCallback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The download record store as a binder service (SqlDownloadCacheService), so another process can
 * reach the database.
 */
public interface SqlCacheBase extends IInterface, DownloadBatchCallback {
    String DESCRIPTOR = "com.ss.android.socialbase.downloader.db.ISqlDownloadCacheAidl";

    void setListener(SqlCacheLoadCallback listener);

    void loadAll();

    abstract class Impl extends Binder implements SqlCacheBase {
        public Impl() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
