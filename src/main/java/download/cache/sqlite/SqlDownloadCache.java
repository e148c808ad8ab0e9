package download.cache.sqlite;

import app.util.text.StringFormatHelper;
import app.download.task.DownloadUtils;
import app.download.response.DownloadBatchCallback;
import app.download.response.DownloadComponentManager;
import sdk.download.library.downloader.core.constants.DownloadColumns;
import app.download.adapter.IoUtils;
import app.download.log.DownloadLogger;
import download.segment.Segment;
import app.download.settings.DownloadSettings;
import app.download.service.handler.TaskKeyGenerator;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class SqlDownloadCache extends SqlCacheBase.Impl implements DownloadBatchCallback {
    public static volatile SQLiteDatabase database;
    public SqlStatementCache downloaderTable;
    public SqlStatementCache chunkTable;
    public SqlStatementCache segmentTable;
    public volatile boolean failed;

    @Override
    public boolean hasInfo(int downloadId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                removeTask(downloadId);
                clearSegments(downloadId);
                clearTaskData(downloadId);
            }
        };
        DownloadComponentManager.runOnDbExecutor(runnable);
        return true;
    }

    @Override
    public boolean ensureSyncSuccess() {
        return false;
    }

    @Override
    public DownloadInfo getInfoByTaskId(int taskId) {
        return null;
    }

    @Override
    public List<DownloadInfo> queryByUrl(String url) {
        Cursor cursor = null;
        this.ensureDatabase();
        ArrayList<DownloadInfo> result = new ArrayList<DownloadInfo>();
        if (database != null) {
            try {
                cursor = database.rawQuery(String.format("SELECT * FROM %s WHERE %s = ?", "downloader", "url"), new String[]{url});
                while (cursor.moveToNext()) {
                    result.add(new DownloadInfo(cursor));
                }
            } catch (Throwable throwable) {
                try {
                    throwable.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(cursor);
                }
                return result;
            }
            IoUtils.closeQuietly(cursor);
        }
        return result;
    }

    @Override
    public List<DownloadInfo> queryByName(String name) {
        return null;
    }

    @Override
    public List<DownloadInfo> queryByPath(String path) {
        return null;
    }

    @Override
    public List<DownloadInfo> findInfos(String tag) {
        return null;
    }

    @Override
    public DownloadInfo getInfo(int id) {
        Cursor cur = null;
        this.ensureDatabase();
        DownloadInfo info = null;
        if (database != null) {
            try {
                cur = database.rawQuery(String.format("SELECT * FROM %s WHERE %s = ?", "downloader", "_id"), new String[]{Integer.toString(id)});
                if (cur.moveToNext()) {
                    info = new DownloadInfo(cur);
                }
            } catch (Throwable throwable) {
                try {
                    throwable.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(cur);
                }
                return null;
            }
            IoUtils.closeQuietly(cur);
        }
        return info;
    }

    @Override
    public List<DownloadChunk> getSegments(int id) {
        ArrayList<DownloadChunk> chunks = new ArrayList<DownloadChunk>();
        this.ensureDatabase();
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(String.format("SELECT * FROM %s WHERE %s = ?", "downloadChunk", "_id"), new String[]{Integer.toString(id)});
                while (cursor.moveToNext()) {
                    chunks.add(new DownloadChunk(cursor));
                }
            } catch (Throwable throwable) {
                try {
                    throwable.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(cursor);
                }
                return chunks;
            }
            IoUtils.closeQuietly(cursor);
        }
        return chunks;
    }

    @Override
    public List<DownloadInfo> getAllInfos() {
        return null;
    }

    @Override
    public List getSubTasks(int id) {
        Map<Long, Segment> segs = this.getSegmentMap(id);
        if (segs == null || segs.isEmpty()) {
            return null;
        }
        return new ArrayList<Segment>(segs.values());
    }

    @Override
    public void setSegments(int downloadId, List<DownloadChunk> chunks) {
    }

    @Override
    public boolean saveCacheMap(int downloadId, Map<Long, Segment> segmentMap) {
        long start = System.currentTimeMillis();
        this.ensureDatabase();
        if (database == null) {
            return false;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            for (Long key : segmentMap.keySet()) {
                Segment segment = segmentMap.get(key);
                JSONObject jsonObject = segment.json;
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                    segment.json = jsonObject;
                }
                jsonObject.put("st", segment.startOffset);
                jsonObject.put("cu", segment.getClampedOffset());
                jsonObject.put("en", segment.endOffset);
                jsonArray.put(jsonObject);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        SqlStatementCache table = this.segmentTable;
        // Lazily compile the shared INSERT OR REPLACE statement for the segments table
        if (table.replaceStatement == null) {
            String tableName = table.tableName;
            String[] columns = table.columnNames;
            StringBuilder builder = new StringBuilder("INSERT OR REPLACE INTO ");
            builder.append("\"" + tableName + "\"");
            builder.append(" (");
            DownloadUtils.appendColumns(builder, columns);
            builder.append(") VALUES (");
            DownloadUtils.appendPlaceholders(builder, columns.length);
            SQLiteStatement compiled = table.database.compileStatement(builder.append(')').toString());
            synchronized (table) {
                if (table.replaceStatement == null) {
                    table.replaceStatement = compiled;
                }
            }
            if (table.replaceStatement != compiled) {
                compiled.close();
            }
        }
        SQLiteStatement stmt = table.replaceStatement;
        synchronized (stmt) {
            stmt.clearBindings();
            stmt.bindLong(1, downloadId);
            stmt.bindString(2, jsonArray.toString());
            stmt.execute();
        }
        DownloadLogger.debug("SqlDownloadCache", StringFormatHelper.newBuilder("updateSegments cost=").append(System.currentTimeMillis() - start).toString());
        return false;
    }

    @Override
    public void setListener(SqlCacheLoadCallback listener) {
        this.listener = listener;
    }

    public SqlCacheLoadCallback listener = null;

    @Override
    public void onDownloadsLoaded(SparseArray<DownloadInfo> downloads, SparseArray<List<DownloadChunk>> chunksByDownload, CacheMerger merger) {
        try {
            Runnable runnable = new LoadAllTask(downloads, chunksByDownload, merger);
            Executor executor = DownloadComponentManager.getDbExecutor();
            if (executor != null) {
                executor.execute(runnable);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void dispatchFinishedInfos(SqlDownloadCache cache, List<DownloadInfo> finished) {
        try {
            for (DownloadInfo info : finished) {
                if (info == null || !info.isDownloaded()) continue;
                IoUtils.finishInfo(info);
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void loadAll() {
        SparseArray<DownloadInfo> downloads = new SparseArray<DownloadInfo>();
        SparseArray<List<DownloadChunk>> chunksByDownload = new SparseArray<List<DownloadChunk>>();
        try {
            Runnable runnable = new LoadAllTask(downloads, chunksByDownload, null);
            Executor executor = DownloadComponentManager.getDbExecutor();
            if (executor != null) {
                executor.execute(runnable);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public boolean insertInfo(DownloadInfo downloadInfo) {
        this.ensureDatabase();
        if (downloadInfo != null && database != null) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    SqlDownloadCache sqlDownloadCache = SqlDownloadCache.this;
                    synchronized (sqlDownloadCache) {
                        DownloadInfo info = downloadInfo;
                        if (info != null) {
                            try {
                                int id = info.getId();
                                int count = 0;
                                try {
                                    DownloadInfo rawInfo = sqlDownloadCache.getInfo(id);
                                    if (rawInfo != null) {
                                        count = 1;
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                                if (count == 0) {
                                    sqlDownloadCache.ensureDatabase();
                                    if (database != null && sqlDownloadCache.downloaderTable != null) {
                                        new SqlInsertTask(sqlDownloadCache, info).run();
                                    }
                                    return;
                                }
                                SqlStatementCache table = sqlDownloadCache.downloaderTable;
                                if (table == null) {
                                    return;
                                }
                                SQLiteStatement statement;
                                try {
                                    statement = table.getUpdateStatement();
                                    if (statement == null) {
                                        return;
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                    return;
                                }
                                try {
                                    synchronized (statement) {
                                        info.bindToStatement(statement);
                                        statement.bindLong(info.bindIndex + 1, info.getId());
                                        statement.execute();
                                    }
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                }
            };
            DownloadComponentManager.runOnDbExecutor(runnable);
            return true;
        }
        return false;
    }

    @Override
    public void saveInfo(DownloadInfo info) {
    }

    @Override
    public void clearSegments(int id) {
        this.ensureDatabase();
        if (database == null || this.chunkTable == null) {
            return;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    SQLiteStatement stmt = chunkTable.getDeleteStatement();
                    bindIdAndExecute(id, stmt);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        DownloadComponentManager.runOnDbExecutor(runnable);
    }

    @Override
    public void saveSegment(DownloadChunk chunk) {
        this.ensureDatabase();
        if (database == null || this.chunkTable == null) {
            return;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    SQLiteStatement stmt = SqlDownloadCache.this.chunkTable.getInsertStatement();
                    if (chunk != null && stmt != null) {
                        try {
                            synchronized (stmt) {
                                chunk.bindToStatement(stmt);
                                stmt.executeInsert();
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        DownloadComponentManager.runOnDbExecutor(runnable);
    }

    @Override
    public void updateDownloaded(int id, int chunkIndex, long rangeStart) {
        this.ensureDatabase();
        if (id == 0 || chunkIndex < 0 || rangeStart < 0L || database == null || this.chunkTable == null) {
            return;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    SQLiteStatement statement = chunkTable.getUpdateStatement();
                    SqlDownloadCache.updateChunkOffsetByIndex(SqlDownloadCache.this, id, chunkIndex, rangeStart, statement);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        DownloadComponentManager.runOnDbExecutor(runnable);
    }

    @Override
    public void saveSegmentNow(DownloadChunk chunk) {
        this.saveSegment(chunk);
    }

    @Override
    public void updateSegments(int id, List<DownloadChunk> chunks) {
        List<DownloadChunk> list = chunks;
        try {
            this.clearSegments(id);
            if (list != null) {
                for (DownloadChunk chunk : list) {
                    if (chunk == null) continue;
                    this.saveSegment(chunk);
                    if (!chunk.hasChildren()) continue;
                    for (DownloadChunk childChunk : chunk.children) {
                        this.saveSegment(childChunk);
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void updateSegmentProgress(int id, int chunkIndex, int subIndex, long offset) {
        this.ensureDatabase();
        if (id == 0 || chunkIndex < 0 || subIndex < 0 || offset < 0L || database == null || this.chunkTable == null) {
            return;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    SQLiteStatement statement = chunkTable.getUpdateStatement();
                    SqlDownloadCache.updateChunkOffsetWithHost(SqlDownloadCache.this, id, chunkIndex, subIndex, offset, statement);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        DownloadComponentManager.runOnDbExecutor(runnable);
    }

    @Override
    public void updateSegmentRange(int id, int chunkIndex, int subIndex, int newIndex) {
        this.ensureDatabase();
        if (id == 0 || subIndex < 0 || newIndex == chunkIndex || newIndex < 0 || database == null || this.chunkTable == null) {
            return;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    SQLiteStatement statement = chunkTable.getUpdateStatement();
                    SqlDownloadCache.updateChunkIndex(SqlDownloadCache.this, id, chunkIndex, subIndex, newIndex, statement);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        DownloadComponentManager.runOnDbExecutor(runnable);
    }

    @Override
    public boolean removeTask(int id) {
        this.ensureDatabase();
        if (database == null || downloaderTable == null) {
            return false;
        }
        try {
            SQLiteStatement stmt = downloaderTable.getDeleteStatement();
            this.bindIdAndExecute(id, stmt);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    @Override
    public Map<Long, Segment> getSegmentMap(int id) {
        Cursor cursor = null;
        this.ensureDatabase();
        if (database != null) {
            HashMap<Long, Segment> result = null;
            try {
                cursor = database.rawQuery(String.format("SELECT * FROM %s WHERE %s = ?", "segments", "_id"), new String[]{Integer.toString(id)});
                if (cursor.moveToNext()) {
                    int col = cursor.getColumnIndex("info");
                    String jsonStr = col >= 0 ? cursor.getString(col) : null;
                    result = new HashMap<Long, Segment>();
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    int i = 0;
                    while (i < jsonArray.length()) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        Segment segment = new Segment(json);
                        result.put(segment.startOffset, segment);
                        ++i;
                    }
                }
            } catch (Throwable throwable) {
                try {
                    throwable.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(cursor);
                }
                return null;
            }
            IoUtils.closeQuietly(cursor);
            return result;
        }
        return null;
    }

    @Override
    public void clearTaskData(int id) {
        this.ensureDatabase();
        if (database == null) {
            return;
        }
        try {
            SQLiteStatement stmt = segmentTable.getDeleteStatement();
            this.bindIdAndExecute(id, stmt);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void clear() {
        this.ensureDatabase();
        if (database == null) {
            return;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                SqlDownloadCache sqlDownloadCache = SqlDownloadCache.this;
                synchronized (sqlDownloadCache) {
                    try {
                        database.beginTransaction();
                        database.delete("downloader", null, null);
                        database.delete("downloadChunk", null, null);
                        database.setTransactionSuccessful();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    } finally {
                        sqlDownloadCache.endTransactionSafely();
                    }
                }
            }
        };
        DownloadComponentManager.runOnDbExecutor(runnable);
    }

    @Override
    public boolean isEmpty() {
        return this.failed;
    }

    public static void saveInfosBatch(SqlDownloadCache cache, List<DownloadInfo> infos, List<Integer> ids, SparseArray<DownloadInfo> infoMap, SparseArray<DownloadInfo> infoCache, SparseArray<List<DownloadChunk>> chunkCache) {
        int count;
        if ((count = infoMap.size()) < 0 || database == null) {
            return;
        }
        synchronized (database) {
            try {
                int i;
                database.beginTransaction();
                if (!infos.isEmpty()) {
                    boolean isClearInvalid = DownloadSettings.DEFAULT.getBoolean("clear_invalid_task_error", false);
                    if (isClearInvalid) {
                        String[] sIds = new String[infos.size()];
                        StringBuilder sb = new StringBuilder();
                        for (int i2 = 0; i2 < infos.size(); i2++) {
                            sIds[i2] = String.valueOf(ids.get(i2));
                        }
                        sb.append("CAST(_id AS TEXT) IN (").append(new String(new char[infos.size() - 1]).replace("\u0000", "?,")).append("?)");
                        database.delete("downloader", sb.toString(), sIds);
                        database.delete("downloadChunk", sb.toString(), sIds);
                    } else {
                        String[] idArray = new String[ids.size()];
                        for (int i2 = 0; i2 < ids.size(); i2++) {
                            idArray[i2] = String.valueOf(ids.get(i2));
                        }
                        String where = "_id IN (" + TextUtils.join(",", java.util.Collections.nCopies(ids.size(), "?")) + ")";
                        database.delete("downloader", where, idArray);
                        database.delete("downloadChunk", where, idArray);
                    }
                }
                i = 0;
                while (i < count) {
                    int key = infoMap.keyAt(i);
                    DownloadInfo info = infoMap.get(key);
                    database.delete("downloader", "_id = ?", new String[]{String.valueOf(key)});
                    database.insert("downloader", null, info.toContentValues());
                    if (info.chunkCount > 1) {
                        ArrayList<DownloadChunk> segs = (ArrayList<DownloadChunk>) cache.getSegments(key);
                        if (segs.size() > 0) {
                            database.delete("downloadChunk", "_id = ?", new String[]{String.valueOf(key)});
                            for (DownloadChunk segment : segs) {
                                segment.rowId = info.getId();
                                database.insert("downloadChunk", null, segment.toContentValues());
                            }
                        }
                    }
                    ++i;
                }
                if (infoCache != null && chunkCache != null) {
                    i = 0;
                    int cacheCount = infoCache.size();
                    while (i < cacheCount) {
                        int downloadId = infoCache.valueAt(i).getId();
                        List<DownloadChunk> chunks = IoUtils.copyChunks(cache.getSegments(downloadId));
                        if (chunks.size() > 0) {
                            chunkCache.put(downloadId, chunks);
                        }
                        ++i;
                    }
                }
                database.setTransactionSuccessful();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                cache.endTransactionSafely();
            }
        }
    }

    public void insertInternal(DownloadInfo info, SQLiteStatement statement) {
        synchronized (statement) {
            info.bindToStatement(statement);
            statement.executeInsert();
        }
    }

    public final void endTransactionSafely() {
        try {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public DownloadInfo removeInfo(int downloadId) {
        ContentValues values = new ContentValues();
        values.put("status", 5);
        values.put("isFirstDownload", 0);
        this.updateInfoValues(downloadId, values);
        return null;
    }

    public final void updateInfoValues(int id, ContentValues values) {
        this.ensureDatabase();
        if (database == null) {
            return;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // Give the current thread's open transaction a short moment to release the lock
                    int attempts = 10;
                    while (database.isDbLockedByCurrentThread() && --attempts >= 0) {
                        try {
                            Thread.sleep(5L);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    try {
                        database.update("downloader", values, "_id = ? ", new String[]{String.valueOf(id)});
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        DownloadComponentManager.runOnDbExecutor(runnable);
    }

    public static void updateChunkIndex(SqlDownloadCache cache, int id, int oldIndex, int subIndex, int newIndex, SQLiteStatement stmt) {
        try {
            synchronized (stmt) {
                ContentValues values = new ContentValues();
                values.put("chunkIndex", Integer.valueOf(newIndex));
                database.update("downloadChunk", values, "_id = ? AND chunkIndex = ? AND hostChunkIndex = ?", new String[]{Integer.toString(id), Integer.toString(oldIndex), Integer.toString(subIndex)});
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void updateChunkOffsetWithHost(SqlDownloadCache cache, int id, int chunkIndex, int subIndex, long newOffset, SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues values = new ContentValues();
                values.put("curOffset", Long.valueOf(newOffset));
                database.update("downloadChunk", values, "_id = ? AND chunkIndex = ? AND hostChunkIndex = ?", new String[]{Integer.toString(id), Integer.toString(chunkIndex), Integer.toString(subIndex)});
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void updateChunkOffsetByIndex(SqlDownloadCache cache, int id, int chunkIndex, long newOffset, SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues values = new ContentValues();
                values.put("curOffset", Long.valueOf(newOffset));
                database.update("downloadChunk", values, "_id = ? AND chunkIndex = ?", new String[]{Integer.toString(id), Integer.toString(chunkIndex)});
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void ensureDatabase() {
        if (database != null) {
            return;
        }
        synchronized (SqlDownloadCache.class) {
            if (database != null) {
                return;
            }
            try {
                if (DownloadDbHelper.instance == null) {
                    synchronized (DownloadDbHelper.class) {
                        if (DownloadDbHelper.instance == null) {
                            DownloadDbHelper.instance = new DownloadDbHelper();
                        }
                    }
                }
                database = DownloadDbHelper.instance.getWritableDatabase();
                this.downloaderTable = new SqlStatementCache(database, "downloader", DownloadColumns.DOWNLOADER_COLUMNS, DownloadColumns.DOWNLOADER_WHERE);
                this.chunkTable = new SqlStatementCache(database, "downloadChunk", DownloadColumns.CHUNK_COLUMNS, DownloadColumns.CHUNK_WHERE);
                this.segmentTable = new SqlStatementCache(database, "segments", DownloadColumns.SEGMENT_COLUMNS, DownloadColumns.SEGMENT_WHERE);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public final void bindIdAndExecute(int id, SQLiteStatement stmt) {
        if (stmt == null) {
            return;
        }
        try {
            synchronized (stmt) {
                stmt.bindLong(1, id);
                stmt.execute();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public DownloadInfo createTask(int id, long totalBytes, String etag, String filename) {
        ContentValues values = new ContentValues();
        values.put("status", 3);
        values.put("totalBytes", Long.valueOf(totalBytes));
        values.put("eTag", etag);
        if (!TextUtils.isEmpty(filename)) {
            values.put("name", filename);
        }
        this.updateInfoValues(id, values);
        return null;
    }

    @Override
    public DownloadInfo pauseAt(int id, long progress) {
        ContentValues values = new ContentValues();
        values.put("status", -2);
        values.put("curBytes", progress);
        this.updateInfoValues(id, values);
        return null;
    }

    @Override
    public DownloadInfo resetTask(int id, long resetBytes) {
        ContentValues values = new ContentValues();
        values.put("status", -3);
        values.put("curBytes", resetBytes);
        values.put("isFirstDownload", 0);
        values.put("isFirstSuccess", 0);
        this.updateInfoValues(id, values);
        return null;
    }

    @Override
    public DownloadInfo markFailed(int id) {
        ContentValues values = new ContentValues();
        values.put("status", -7);
        this.updateInfoValues(id, values);
        return null;
    }

    @Override
    public DownloadInfo stopAt(int id, long  failBytes) {
        ContentValues values = new ContentValues();
        values.put("status", -1);
        values.put("curBytes", failBytes);
        if (failBytes > 0L) {
            values.put("isFirstDownload", 0);
        }
        this.updateInfoValues(id, values);
        return null;
    }

    @Override
    public DownloadInfo setPending(int id) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        this.updateInfoValues(id, values);
        return null;
    }

    @Override
    public DownloadInfo findInfoAt(int id, long totalBytes) {
        ContentValues values = new ContentValues();
        values.put("status", 4);
        values.put("curBytes", totalBytes);
        this.updateInfoValues(id, values);
        return null;
    }

    @Override
    public DownloadInfo findInfoByPair(int id, int chunkCount) {
        int attempts;
        this.ensureDatabase();
        if (database == null) {
            return null;
        }
        try {
            attempts = 10;
            while (database.isDbLockedByCurrentThread() && --attempts >= 0) {
                try {
                    Thread.sleep(5L);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            ContentValues cv = new ContentValues();
            cv.put("chunkCount", Integer.valueOf(chunkCount));
            database.update("downloader", cv, "_id = ? ", new String[]{Integer.toString(id)});
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public void notifyListener(SparseArray<DownloadInfo> infos, SparseArray<List<DownloadChunk>> chunkMap) {
        try {
            HashMap infoMap = IoUtils.toHashMap(infos);
            HashMap chunkHashMap = IoUtils.toHashMap(chunkMap);
            SqlCacheLoadCallback callback = this.listener;
            if (callback != null) {
                callback.onLoadComplete(infoMap, chunkHashMap);
            }
        } catch (Throwable throwable) {
        }
    }

    class LoadAllTask implements Runnable {
        final SparseArray<DownloadInfo> downloads;
        final SparseArray<List<DownloadChunk>> chunksByDownload;
        final CacheMerger merger;

        LoadAllTask(SparseArray<DownloadInfo> downloads, SparseArray<List<DownloadChunk>> chunksByDownload, CacheMerger merger) {
            this.downloads = downloads;
            this.chunksByDownload = chunksByDownload;
            this.merger = merger;
        }

        @Override
        public void run() {
            ensureDatabase();
            if (database == null) {
                return;
            }
            TaskKeyGenerator keyGenerator = DownloadComponentManager.getTaskKeyGenerator();
            SparseArray<DownloadInfo> changedInfos = new SparseArray<DownloadInfo>();
            ArrayList<Integer> toDelete = new ArrayList<Integer>();
            ArrayList<DownloadInfo> finished = new ArrayList<DownloadInfo>();
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("SELECT * FROM downloader", null);
                while (cursor.moveToNext()) {
                    DownloadInfo info = new DownloadInfo(cursor);
                    info.statusAtDbInit = info.getRawStatus();
                    int status = info.getStatus();
                    if (status == 4 || status == 3 || status == -1 || status == 5 || status == 8
                            || ((status == 1 || status == 2) && info.getCurBytes() > 0L)) {
                        info.setStatus(-5);
                        if (DownloadSettings.DEFAULT.getBoolean("status_not_update_to_db", true)) {
                            changedInfos.put(info.getId(), info);
                        }
                    }
                    boolean needDelete;
                    if (!TextUtils.isEmpty(info.savePath) && !TextUtils.isEmpty(info.name)) {
                        if (info.getStatus() == 1 && info.getCurBytes() <= 0L) {
                            needDelete = true;
                        } else {
                            if (info.getStatus() != -3 && info.getStatus() != 11 && !info.isExpiredRedownload()) {
                                info.validateChunks();
                            }
                            needDelete = false;
                        }
                        if (info.getStatus() == 11) {
                            info.setStatus(-5);
                        }
                        if (IoUtils.checkFileState(info.getStatus(), info.savePath, info.name)) {
                            if (!DownloadUtils.hasFlag(0x2000000)) {
                                info.reset();
                            } else {
                                needDelete = true;
                            }
                        }
                    } else {
                        needDelete = true;
                    }
                    if (needDelete) {
                        toDelete.add(info.getId());
                        finished.add(info);
                        continue;
                    }
                    int downloadId = info.getId();
                    int hash = keyGenerator != null ? keyGenerator.generateKeyHash(info.url, info.savePath) : 0;
                    if (hash != downloadId) {
                        info.id = hash;
                        changedInfos.put(downloadId, info);
                    }
                    downloads.put(info.getId(), info);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                IoUtils.closeQuietly(cursor);
                SqlDownloadCache.dispatchFinishedInfos(SqlDownloadCache.this, finished);
                SqlDownloadCache.saveInfosBatch(SqlDownloadCache.this, finished, toDelete, changedInfos, downloads, chunksByDownload);
                try {
                    // Drop loaded tasks that are no longer valid from the in-memory caches
                    ArrayList<Integer> removed = new ArrayList<Integer>();
                    if (downloads != null) {
                        for (int i = 0; i < downloads.size(); i++) {
                            int key = downloads.keyAt(i);
                            if (key != 0) {
                                DownloadInfo info = downloads.get(key);
                                if (DownloadUtils.hasFlag(0x2000)) {
                                    if (info != null && !info.isFileDataValid() && info.getStatus() != -3) {
                                        removed.add(info.getId());
                                        chunksByDownload.remove(info.getId());
                                    }
                                } else if (info != null && !info.isFileDataValid()) {
                                    removed.add(info.getId());
                                    chunksByDownload.remove(info.getId());
                                }
                            }
                        }
                        for (Integer id : removed) {
                            downloads.remove(id);
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    if (merger != null) {
                        merger.mergeCaches();
                        failed = true;
                    }
                    notifyListener(downloads, chunksByDownload);
                }
            }
        }
    }
}
