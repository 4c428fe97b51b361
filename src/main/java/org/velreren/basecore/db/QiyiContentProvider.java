/*
 * Maps uri paths to tables registered with a TableHandler and runs queries, inserts, updates and
 * deletes on one SQLite database through a shared static helper. Tables are created for the
 * handlers known when the database is created or opened, and for handlers registered later at the
 * moment they register. The static methods and the helper's callbacks lock the same class object,
 * so the handler map is not changed while it is being walked.
 */
package org.velreren.basecore.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Content provider over one database whose tables are registered by their handlers; the uri of
 * a table is content://&lt;package&gt;.qiyicontent/&lt;table&gt;. An insert of a row that the handler's
 * update selection finds updates that row instead; any other replaces a row with the same key.
 */
public class QiyiContentProvider extends ContentProvider {
    private static final String DATABASE_NAME = "qiyi_content.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * LinkedHashMap keeps registration order, so tables are created and upgraded in the order
     * their handlers were registered.
     */
    private static final Map<String, TableHandler> handlers = new LinkedHashMap<String, TableHandler>();
    /**
     * Set by register or by the provider's onCreate; createUri reads it as it stands.
     */
    private static String authority;
    private static DatabaseHelper helper;

    public interface TableHandler {
        void onCreate(SQLiteDatabase db, DatabaseHelper.TableCreator creator);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, DatabaseHelper.TableCreator creator);

        boolean endRegister();

        /**
         * A null selection skips the update attempt in insert, so that insert simply replaces by
         * key.
         */
        String getSelectionForUpdate(ContentValues params);

        String[] getSelectionArgsForUpdate(ContentValues params);
    }

    /**
     * A handler registered after the database has opened gets its table here, since onOpen has
     * already run; earlier handlers are picked up by onCreate or onOpen.
     */
    public static synchronized void register(Context context, String table, TableHandler handler) {
        authority = context.getPackageName() + ".qiyicontent";
        handlers.put(table, handler);
        if (helper != null) {
            helper.createIfMissing(helper.getWritableDatabase(), table, handler);
        }
    }

    public static Uri createUri(String table) {
        return Uri.parse("content://" + authority + "/" + table);
    }

    private static synchronized DatabaseHelper helper(Context context) {
        if (helper == null) {
            authority = context.getPackageName() + ".qiyicontent";
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    private static synchronized TableHandler handler(Uri uri) {
        TableHandler handler = handlers.get(uri.getLastPathSegment());
        if (handler == null) {
            throw new IllegalArgumentException("Unknown table " + uri);
        }
        return handler;
    }

    @Override
    public boolean onCreate() {
        helper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Called only to reject unregistered tables before the query runs.
        handler(uri);
        return helper.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        TableHandler handler = handler(uri);
        String table = uri.getLastPathSegment();
        SQLiteDatabase db = helper.getWritableDatabase();
        String selection = handler.getSelectionForUpdate(values);
        if (selection != null) {
            String[] args = handler.getSelectionArgsForUpdate(values);
            // When the update touches rows, their rowid is looked up to build the returned uri; if
            // several rows match, the first one the query returns is used.
            if (db.update(table, values, selection, args) > 0) {
                Cursor cursor = db.query(table, new String[]{"rowid"}, selection, args, null, null, null);
                try {
                    if (cursor.moveToFirst()) {
                        return ContentUris.withAppendedId(uri, cursor.getLong(0));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Without a selection, or when the update matched nothing, replace inserts the row and
        // deletes any row that clashes on a unique key. A failed replace returns -1, and the
        // method then returns null.
        long id = db.replace(table, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        handler(uri);
        return helper.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        handler(uri);
        return helper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        private final TableCreator creator = new TableCreator();

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Locks the same class object as register, so handlers cannot be added while the map
            // is iterated.
            synchronized (QiyiContentProvider.class) {
                for (TableHandler handler : handlers.values()) {
                    handler.onCreate(db, creator);
                }
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // Each time the database opens, tables of handlers added after its creation are
            // created if missing.
            synchronized (QiyiContentProvider.class) {
                for (Map.Entry<String, TableHandler> entry : handlers.entrySet()) {
                    createIfMissing(db, entry.getKey(), entry.getValue());
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            synchronized (QiyiContentProvider.class) {
                for (TableHandler handler : handlers.values()) {
                    handler.onUpgrade(db, oldVersion, newVersion, creator);
                }
            }
        }

        void createIfMissing(SQLiteDatabase db, String table, TableHandler handler) {
            // Asks sqlite_master for a table with this exact name; an empty result means it must
            // be created.
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
            try {
                if (!cursor.moveToFirst()) {
                    handler.onCreate(db, creator);
                }
            } finally {
                cursor.close();
            }
        }

        public static class TableCreator {
            public void execSQL(SQLiteDatabase db, String sql) {
                db.execSQL(sql);
            }
        }
    }
}
