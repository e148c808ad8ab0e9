/*
 * Opens downloader.db at schema version 1 against the engine's app context, creating all three
 * tables in onCreate the first time the file is opened. The static instance is a volatile slot for
 * one shared helper.
 */
package download.cache.sqlite;

import app.download.response.DownloadComponentManager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the download database: one row a task in downloader, one a chunk in downloadChunk (_id is
 * the task's id there), and one segment map a task in segments.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    public static volatile DownloadDbHelper instance;

    /**
     * The app context must already be set in DownloadComponentManager when the database is first
     * opened.
     */
    public DownloadDbHelper() {
        super(DownloadComponentManager.getAppContext(), "downloader.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the INTEGER PRIMARY KEY, so a plain insert of a second row with an existing task
        // id fails on the constraint.
        db.execSQL("CREATE TABLE downloader (_id INTEGER PRIMARY KEY, url TEXT, savePath TEXT, tempPath TEXT, name TEXT,"
                + " chunkCount INTEGER, status INTEGER, curBytes INTEGER, totalBytes INTEGER, eTag TEXT, onlyWifi INTEGER,"
                + " force INTEGER, retryCount INTEGER, extra TEXT, mimeType TEXT, title TEXT, notificationEnable INTEGER,"
                + " notificationVisibility INTEGER, isFirstDownload INTEGER, isFirstSuccess INTEGER,"
                + " needHttpsToHttpRetry INTEGER, downloadTime INTEGER, packageName TEXT, md5 TEXT, retryDelay INTEGER,"
                + " curRetryTime INTEGER, retryDelayStatus INTEGER, defaultHttpServiceBackUp INTEGER,"
                + " chunkRunnableReuse INTEGER, retryDelayTimeArray TEXT, chunkDowngradeRetry INTEGER, backUpUrlsStr TEXT,"
                + " backUpUrlRetryCount INTEGER, realDownloadTime INTEGER, retryScheduleMinutes INTEGER,"
                + " independentProcess INTEGER, auxiliaryJsonobjectString TEXT, iconUrl TEXT, appVersionCode INTEGER,"
                + " taskId TEXT)");
        // downloadChunk has no primary key: one task has several rows, told apart by chunkIndex,
        // all with the task's _id.
        db.execSQL("CREATE TABLE downloadChunk (_id INTEGER, chunkIndex INTEGER, startOffset INTEGER, curOffset INTEGER,"
                + " endOffset INTEGER, chunkContentLen INTEGER, hostChunkIndex INTEGER)");
        db.execSQL("CREATE TABLE segments (_id INTEGER PRIMARY KEY, info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
