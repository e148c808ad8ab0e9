package app.sdk.core.base.store.dao;

import app.sdk.core.base.store.entity.PageRecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes the page_record table (created by app.store.DbHelper).
 */
public class PageDao {
    public static final String TABLE = "page_record";
    public static final String GROUP_ID = "group_id";

    /** Stores the record; a record with the same group id is replaced. */
    public void apply(SQLiteDatabase database, PageRecord pageRecord) {
        ContentValues values = new ContentValues();
        values.put(GROUP_ID, pageRecord.groupId);
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean exists(SQLiteDatabase database, String groupId) {
        try (Cursor cursor = database.query(TABLE, new String[]{GROUP_ID}, GROUP_ID + " = ?", new String[]{groupId}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }
}
