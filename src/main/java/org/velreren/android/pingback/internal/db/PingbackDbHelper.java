/*
 * Owns the pingback.db SQLite file and its one table, pingback_storage, which holds an id, a
 * send-policy type, a target timestamp and a serialized object blob. getInstance hands out a
 * single process-wide instance. openDatabase must run before any CRUD call, because each operation
 * first checks isOpen and otherwise returns its default of -1, 0 or null. Database exceptions are
 * logged and swallowed instead of being thrown to callers.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.velreren.android.pingback.internal.log.PingbackLogger;

/**
 * SQLite数据库操作类
 */
class PingbackDbHelper extends SQLiteOpenHelper {
    /**
     * This field is volatile so that an instance written inside the lock is fully visible to
     * threads that read it.
     */
    private static volatile PingbackDbHelper instance = null;
    private SQLiteDatabase database;

    public static synchronized PingbackDbHelper getInstance(final Context context) {
        if (instance == null) {
            synchronized (PingbackDbHelper.class) {
                if (instance == null) {
                    instance = new PingbackDbHelper(context);
                }
            }
        }
        return instance;
    }

    private PingbackDbHelper(Context context) {
        // Schema version 1. Opening a file stored at a higher version triggers onDowngrade, which
        // rebuilds the table.
        super(context, "pingback.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS pingback_storage (_id INTEGER PRIMARY KEY,type INTEGER,target_timestamp INTEGER,object BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table, which discards all stored pingbacks. The two steps are
        // caught separately, so a failed drop still attempts the create.
        try {
            db.execSQL("DROP TABLE IF EXISTS pingback_storage");
        } catch (Exception e) {
            PingbackLogger.error("PingbackManager.SQLiteHelper", e);
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS pingback_storage (_id INTEGER PRIMARY KEY,type INTEGER,target_timestamp INTEGER,object BLOB)");
        } catch (SQLException e) {
            PingbackLogger.error("PingbackManager.SQLiteHelper", e);
        }
    }

    public void openDatabase(boolean readonly) {
        try {
            this.database = readonly ? this.getReadableDatabase() : this.getWritableDatabase();
        } catch (Exception e) {
            PingbackLogger.error("PingbackManager.SQLiteHelper", e);
            // The handle is cleared on failure so that isOpen reports false and later calls become
            // no-ops instead of using a stale handle.
            this.database = null;
        }
    }

    public boolean isOpen() {
        return this.database != null && this.database.isOpen();
    }

    public long insert(final String tableName, final ContentValues contentValues) {
        long id = -1;
        if (isOpen()) {
            try {
                // With CONFLICT_REPLACE, a row whose _id already exists is replaced, so
                // re-inserting a pingback that has an assigned id overwrites its row. Returns the
                // row id, or -1 on error.
                id = this.database.insertWithOnConflict(tableName, null, contentValues,
                        SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                PingbackLogger.error("PingbackManager.SQLiteHelper", e);
            }
        }
        return id;
    }

    public int update(final String tableName, final ContentValues cv, final String whereClause, final String[] paras) {
        int rows = 0;
        // An empty ContentValues is skipped because SQLiteDatabase.update needs at least one
        // column to set.
        if (isOpen() && tableName != null && cv != null && cv.size() > 0) {
            try {
                rows = this.database.update(tableName, cv, whereClause, paras);
            } catch (Exception e) {
                PingbackLogger.error("PingbackManager.SQLiteHelper", e);
            }
        }
        return rows;
    }

    public int delete(final String tableName, final String whereClause, final String[] paras) {
        int count = 0;
        if (isOpen() && tableName != null) {
            try {
                count = this.database.delete(tableName, whereClause, paras);
            } catch (Exception e) {
                PingbackLogger.error("PingbackManager.SQLiteHelper", e);
            }
        }
        return count;
    }

    public Cursor query(final String tableName, final String[] columns, final String whereClause, String[] paras,
                        String orderBy, String limit) {
        Cursor c = null;
        if (isOpen()) {
            try {
                // distinct is true here. Callers may embed LIMIT in orderBy instead of passing
                // limit, and that text lands after ORDER BY in the built SQL.
                c = this.database.query(true, tableName, columns, whereClause, paras, null, null, orderBy, limit);
            } catch (Exception e) {
                PingbackLogger.error("PingbackManager.SQLiteHelper", e);
            }
        }
        return c;
    }

    @Override
    public void close() {
        if (isOpen()) {
            try {
                this.database.close();
            } catch (Exception e) {
                PingbackLogger.error("PingbackManager.SQLiteHelper", e);
            }
        }
    }
}
