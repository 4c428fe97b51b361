/*
 * Exposes the single pingback_storage table through a ContentProvider so that
 * SQLitePingbackDataSource can reach it through a ContentResolver. A URI can match only after init
 * has run, because init derives the authority from the package name and registers the table path
 * under code 1. Each CRUD method maps the URI to a table name through the matcher and the code
 * table, then delegates to the shared PingbackDbHelper opened in onCreate. An unmatched URI gets
 * null or 0 back.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.SparseArrayCompat;

/**
 * An implementation of {@link android.content.ContentProvider} wrapper of {@link PingbackDbHelper}
 */
public class PingbackContentProvider extends ContentProvider {
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final SparseArrayCompat<String> tableNames = new SparseArrayCompat<>(1);
    private PingbackDbHelper dbHelper;
    /**
     * This static guard makes init idempotent, so the path is registered once per process.
     */
    private static boolean initialized = false;
    static String authority;

    public static void init(final Context context) {
        if (!initialized) {
            // For a package named a.b the authority becomes a.b.pingback.provider, and the data
            // source builds its content URI from the same value.
            setAuthority(context.getPackageName() + ".pingback.provider");
            uriMatcher.addURI(authority, "pingback_storage", 1);
            tableNames.put(1, "pingback_storage");
            initialized = true;
        }
    }

    private static void setAuthority(final String authority) {
        PingbackContentProvider.authority = authority;
    }

    @Override
    public boolean onCreate() {
        if (getContext() != null) {
            dbHelper = PingbackDbHelper.getInstance(getContext());
            // The database is opened writable because insert, update and delete all go through
            // this same helper. If opening fails, the helper's database stays null and its
            // operations return their defaults.
            dbHelper.openDatabase(false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String tableName = getTableName(uri);
        if (tableName != null) {
            return dbHelper.query(tableName, projection, selection, selectionArgs, sortOrder, null);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final String tableName = getTableName(uri);

        if (tableName != null) {
            final long id = dbHelper.insert(tableName, values);
            // When the helper's insert fails, id is -1, so the returned URI ends in -1 instead of
            // being null.
            return ContentUris.withAppendedId(uri, id);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final String tableName = getTableName(uri);
        if (tableName != null) {
            return dbHelper.delete(tableName, selection, selectionArgs);
        }

        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final String tableName = getTableName(uri);
        if (tableName != null) {
            return dbHelper.update(tableName, values, selection, selectionArgs);
        }

        return 0;
    }

    private String getTableName(final Uri uri) {
        // match returns NO_MATCH (-1) for an unknown URI, and tableNames has no entry for -1, so
        // the lookup yields null.
        return tableNames.get(uriMatcher.match(uri));
    }
}
