/*
 * Builds and keeps one compiled insert, delete and update statement for a table, each created on
 * its first request and reused afterwards. Each getter compiles its SQL outside the lock and
 * publishes it only if the slot is still empty. It closes a statement that lost that race, so
 * callers share one statement per kind.
 */
package download.cache.sqlite;

import app.download.task.DownloadUtils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class SqlStatementCache {
    public final SQLiteDatabase database;
    public final String tableName;
    public final String[] columnNames;
    public final String[] whereColumns;
    public SQLiteStatement insertStatement;
    public SQLiteStatement deleteStatement;
    public SQLiteStatement updateStatement;
    public SQLiteStatement replaceStatement;

    /**
     * The arrays are kept by reference and read when each getter first builds its SQL.
     */
    public SqlStatementCache(final SQLiteDatabase db, final String name, final String[] columns, final String[] whereColumns) {
        database = db;
        tableName = name;
        columnNames = columns;
        this.whereColumns = whereColumns;
    }

    public SQLiteStatement getInsertStatement() {

        if (insertStatement == null) {
            final StringBuilder builder = new StringBuilder("INSERT INTO ");
            // The table name is double-quoted as an SQL identifier.
            builder.append('"').append(tableName).append('"').append(" (");
            DownloadUtils.appendColumns(builder, columnNames);
            builder.append(") VALUES (");
            DownloadUtils.appendPlaceholders(builder, columnNames.length);
            // Two threads may both see null and compile. The first into the lock stores its
            // statement; the second finds the slot filled and closes its own copy below.
            SQLiteStatement statement = database.compileStatement(builder.append(')').toString());
            synchronized (this) {
                if (insertStatement == null) {
                    insertStatement = statement;
                }
            }
            if (insertStatement != statement) {
                statement.close();
            }
        }
        return insertStatement;

    }

    public SQLiteStatement getDeleteStatement() {
        if (deleteStatement == null) {
            final String quotedTable = "\"" + tableName + "\"";
            final StringBuilder builder = new StringBuilder("DELETE FROM ");
            builder.append(quotedTable);
            // With no where columns the statement has no WHERE clause and deletes every row of the
            // table.
            if (whereColumns != null && whereColumns.length > 0) {
                builder.append(" WHERE ");
                DownloadUtils.appendColumnsEqualValue(builder, quotedTable, whereColumns);
            }
            final SQLiteStatement statement = database.compileStatement(builder.toString());
            synchronized (this) {
                if (deleteStatement == null) {
                    deleteStatement = statement;
                }
            }
            if (deleteStatement != statement) {
                statement.close();
            }
        }
        return deleteStatement;
    }

    public SQLiteStatement getUpdateStatement() {
        if (updateStatement == null) {
            final String quotedTable = "\"" + tableName + "\"";
            final StringBuilder builder = new StringBuilder("UPDATE ");
            builder.append(quotedTable).append(" SET ");
            // For columns {a, b} this writes "a"=?,"b"=?, adding the comma after every column but
            // the last. The SET placeholders therefore come before any WHERE placeholders when
            // binding.
            for (int i = 0; i < columnNames.length; i++) {
                builder.append('"').append(columnNames[i]).append('"').append("=?");
                if (i < columnNames.length - 1) {
                    builder.append(',');
                }
            }
            if (whereColumns != null && whereColumns.length > 0) {
                builder.append(" WHERE ");
                DownloadUtils.appendColumnsEqualValue(builder, quotedTable, whereColumns);
            }
            final SQLiteStatement statement = database.compileStatement(builder.toString());
            synchronized (this) {
                if (updateStatement == null) {
                    updateStatement = statement;
                }
            }
            if (updateStatement != statement) {
                statement.close();
            }
        }
        return updateStatement;
    }
}
