/*
 * Serves one SQLite table of cached local video entries through a content provider, with one URI
 * form for the whole table and one for a single row addressed by its _id. The UriMatcher is built
 * lazily from the authority that LocalMedia computes, so it follows the package suffix. onCreate
 * opens the writable database once and every operation reuses it. Insert, delete and update notify
 * observers of the affected URI after writing, and query registers its URI on the returned cursor.
 * The nested helper creates the table and drops and recreates it on upgrade.
 */
package com.velreren.vr.service.media.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class LocalMediaProvider extends ContentProvider {
    private static final String DB_TABLE = "localmediainfo";
    private static final String DB_NAME = "localmedia.db";
    private static final int SINGLE_PEOPLE = 2;
    private static final int MULTIPLE_PEOPLE = 1;
    private static final int DB_VERSION = 2;

    private SQLiteDatabase db;
    private DBOpenHelper dbOpenHelper;
    private UriMatcher uriMatcher = null;

    /**
     * Built on first use rather than statically, because the authority needs the application
     * instance. Match code 1 is the whole table and 2 is localmedia/#.
     */
    private UriMatcher getUriMatcher() {
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(new LocalMedia().getAuthority(), LocalMedia.PATH_MULTIPLE,
                    MULTIPLE_PEOPLE);
            uriMatcher.addURI(new LocalMedia().getAuthority(), LocalMedia.PATH_SINGLE,
                    SINGLE_PEOPLE);
        }
        return uriMatcher;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        dbOpenHelper = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);
        // Opened once and kept for the provider's lifetime; returning false tells the platform
        // that the provider failed to start.
        db = dbOpenHelper.getWritableDatabase();
        return db != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(DB_TABLE);
        // Any other result, including no match at all, falls through and queries the whole table
        // with the caller's selection.
        switch (getUriMatcher().match(uri)) {
            case SINGLE_PEOPLE:
                String id = uri.getPathSegments().get(1);
                sqLiteQueryBuilder.appendWhere(LocalMedia.KEY_ID + "=" + id);
                break;
            default:
                break;
        }

        Cursor cursor = sqLiteQueryBuilder.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Lets observers be told, through notifyChange on this URI, that the data behind the
        // cursor changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;

    }

    @Override
    public String getType(Uri uri) {
        String type;
        switch (getUriMatcher().match(uri)) {
            case MULTIPLE_PEOPLE:
                type = LocalMedia.MINE_TYPE_MULTIPLE;
                break;
            case SINGLE_PEOPLE:
                type = LocalMedia.MINE_TYPE_SINGLE;
                break;
            default:
                // Only the two registered forms have a MIME type; any other URI throws instead of
                // returning null.
                throw new IllegalArgumentException("Unkown uri:" + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI is not matched here, so every insert goes to the table whatever its path.
        // SQLiteDatabase.insert returns -1 on failure, so only a positive id counts as success.
        long rowId = db.insert(DB_TABLE, null, values);
        if (rowId > 0) {
            Uri contentURI = new LocalMedia().getContentURI();
            // Example: row id 12 gives the content URI with /12 appended, which is the single-row
            // form that query, update and delete accept.
            Uri rowuri = ContentUris.withAppendedId(contentURI, rowId);
            getContext().getContentResolver().notifyChange(rowuri, null);
            return rowuri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int cout;
        switch (getUriMatcher().match(uri)) {
            case MULTIPLE_PEOPLE:
                // A null selection deletes every row; saveList2Cache uses this to empty the cache
                // before rewriting it.
                cout = db.delete(DB_TABLE, selection, selectionArgs);
                break;
            case SINGLE_PEOPLE:
                String segment = uri.getPathSegments().get(1);
                // The id from the path becomes the whole where clause, so any selection the caller
                // passes is ignored in this case.
                cout = db.delete(DB_TABLE, LocalMedia.KEY_ID + "=" + segment,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI:" + uri);
        }

        // Notifies even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return cout;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count;
        switch (getUriMatcher().match(uri)) {
            case MULTIPLE_PEOPLE:
                count = db.update(DB_TABLE, values, selection, selectionArgs);
                break;
            case SINGLE_PEOPLE:

                String segment = uri.getPathSegments().get(1);
                // As in delete, the path id replaces any selection the caller passed.
                count = db.update(DB_TABLE, values, LocalMedia.KEY_ID + "="
                        + segment, selectionArgs);
                break;
            default:

                throw new IllegalArgumentException("Unknow URI:" + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static class DBOpenHelper extends SQLiteOpenHelper {
        /**
         * Schema: _id is an autoincrement key, name and path are required text, duration, size and
         * timestamp are long, thumbnail is a text path, and width and height are int. The column
         * names come from LocalMedia, so the tasks' reads and LocalMediaUtil's writes use the same
         * keys.
         */
        private static final String DB_CREATE = "create table " + DB_TABLE + " ("
                + LocalMedia.KEY_ID + " integer primary key autoincrement, " + LocalMedia.KEY_NAME + " text not null, "

                + LocalMedia.KEY_PATH + " text not null, " + LocalMedia.KEY_DURATION + " long," + LocalMedia.KEY_SIZE + " long," + LocalMedia.KEY_THUMBNAIL + " text," + LocalMedia.KEY_TIMESTAMP + " long"
                + ", " + LocalMedia.KEY_WIDTH + " int," + LocalMedia.KEY_HEIGHT + " int" + ");";

        public DBOpenHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);

        }

        @Override
        public void onCreate(SQLiteDatabase _db) {
            _db.execSQL(DB_CREATE);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // On upgrade, all cached rows are dropped and the table is recreated empty, with no
            // migration.
            db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
            onCreate(db);

        }
    }
}
