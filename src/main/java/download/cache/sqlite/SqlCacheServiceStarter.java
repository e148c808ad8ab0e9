/*
 * Runnable that binds the given connection to SqlDownloadCacheService and starts that service,
 * using the application context from DownloadComponentManager.
 */
package download.cache.sqlite;

import app.download.response.DownloadComponentManager;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.downloader.SqlDownloadCacheService;

public class SqlCacheServiceStarter implements Runnable {

    public final SqlCacheConnection connection;

    public SqlCacheServiceStarter(SqlCacheConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        Context appContext = DownloadComponentManager.getAppContext();
        SqlCacheConnection connection = this.connection;
        if (appContext != null) {
            try {
                Intent intent = new Intent(appContext, SqlDownloadCacheService.class);
                if (connection != null) {
                    // BIND_AUTO_CREATE creates the service if needed, and startService keeps it
                    // running apart from the binding. Errors are swallowed, and a null context
                    // does nothing.
                    appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                }
                appContext.startService(intent);
            } catch (Throwable ignore) {
            }
        }
    }
}
