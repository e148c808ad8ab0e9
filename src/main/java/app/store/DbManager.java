/*
 * Keeps one shared store that opens a writable SQLite database via DbHelper and forwards
 * page-record writes and group lookups to PageDao. Call init first, because until then dao is
 * null, apply does nothing and exists returns false.
 */
package app.store;

import app.sdk.core.base.store.dao.PageDao;
import app.sdk.core.base.store.entity.PageRecord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbManager {
    public PageDao dao;
    public SQLiteDatabase database;

    public static volatile DbManager instance;

    /**
     * Double-checked locking, where the volatile field lets other threads see a fully built
     * instance.
     */
    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        try {
            database = new DbHelper(context).getWritableDatabase();
        } catch (Throwable e) {
            // Opening failed: the database stays null and the error is not reported.
        }
        // Runs even when opening failed, so later calls hand PageDao a null database.
        dao = new PageDao();
    }

    public synchronized void apply(PageRecord pageRecord) {
        if (this.dao != null) {
            dao.apply(database, pageRecord);
        }
    }

    public synchronized boolean exists(String groupId) {
        return dao != null && dao.exists(database, groupId);
    }
}
