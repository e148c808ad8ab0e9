package app.store;

import app.sdk.core.base.store.dao.PageDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the page-record database in the app's databases folder, creating its table on first use.
 */
class DbHelper extends SQLiteOpenHelper {
    DbHelper(Context context) {
        super(context, "page_record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + PageDao.TABLE + " (" + PageDao.GROUP_ID + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
