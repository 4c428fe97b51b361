/*
 * Keeps SDK data in a local SQLite database through one process-wide instance that opens a
 * writable connection once. Table abl holds keyed records (key b, value g, flag d, plus integers c
 * and e), rs holds payloads with an autoincrement id a and data b, and am holds key/value entries
 * in b and c. Values in rs and am are AES-encrypted with CryptoHelper and Base64-encoded on write
 * and decoded on read, falling back to the raw text when either step fails. Public methods catch
 * failures and return empty or sentinel results.
 */
package com.baidu.xsolid.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.xsolid.codec.CryptoHelper;
import com.baidu.xsolid.codec.DataRecord;
import com.baidu.xsolid.model.StoredRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SolidDatabase {
    private static SolidDatabase instance;
    /**
     * Read by SolidDatabaseHelper's constructor; field initializers run before the constructor
     * body creates the helper, so both values are set in time.
     */
    String dbName = "vsolid.db";
    int dbVersion = 1;
    private SolidDatabaseHelper helper;
    private SQLiteDatabase database;

    /**
     * The helper gets the application context, not the caller's. If getWritableDatabase throws,
     * database stays null and later calls fail inside their own try blocks, returning their
     * default values.
     */
    private SolidDatabase(Context context) {
        this.helper = new SolidDatabaseHelper(context.getApplicationContext());
        try {
            this.database = helper.getWritableDatabase();
        } catch (Throwable e) {
        }
    }

    /**
     * 单列获取Database
     */
    public static synchronized SolidDatabase getInstance(Context context) {
        // Synchronized so concurrent first calls create a single instance; only the first caller's
        // context is used and later contexts are ignored.
        if (instance == null) {
            instance = new SolidDatabase(context);
        }
        return instance;
    }

    /**
     * Returns a non-null DataRecord in every case; when no row has key k or the query fails, its
     * fields keep their defaults. Only b, g and d of the first matching row are read.
     */
    public final DataRecord getRecord(String k) {
        Cursor cursor = null;
        DataRecord record = new DataRecord();
        try {
            cursor = this.database.query("abl", new String[]{"b", "g", "d"}, "b=?", new String[]{k}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                record.key = cursor.getString(cursor.getColumnIndex("b"));
                record.value = cursor.getString(cursor.getColumnIndex("g"));
                record.flag = cursor.getInt(cursor.getColumnIndex("d"));
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null &&
                    !cursor.isClosed()) {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Builds a map keyed by column b from every abl row; rows with a null key are skipped, and
     * when keys repeat the row read last wins.
     */
    public final HashMap<String, DataRecord> getAllRecords() {
        Cursor cursor = null;
        HashMap<String, DataRecord> dataMaps = new HashMap<String, DataRecord>();
        try {
            cursor = this.database.query("abl", null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DataRecord record = new DataRecord();
                    record.key = cursor.getString(cursor.getColumnIndex("b"));
                    if (record.key != null) {
                        record.value = cursor.getString(cursor.getColumnIndex("g"));
                        record.flag = cursor.getInt(cursor.getColumnIndex("d"));
                        record.status = cursor.getInt(cursor.getColumnIndex("c"));
                        record.extra = cursor.getInt(cursor.getColumnIndex("e"));
                        dataMaps.put(record.key, record);
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null &&
                    !cursor.isClosed()) {
                cursor.close();
            }
        }
        return dataMaps;
    }

    /**
     * Returns update's affected-row count when the key exists, otherwise insert's new row id; an
     * empty key or an exception gives 0. A flag of -1 writes only the key, so an update changes
     * nothing and an insert leaves d at its default of 0. An empty v leaves g untouched on update.
     */
    public final long saveRecord(String k, String v, int flag) {
        long rowId = 0;
        if (!TextUtils.isEmpty(k)) {
            ContentValues values = new ContentValues();
            values.put("b", k);
            if (flag != -1) {
                values.put("d", flag);
                if (!TextUtils.isEmpty(v)) {
                    values.put("g", v);
                }
            }
            // Runs outside the try, but existsInTable catches its own errors and reports false,
            // which leads to an insert.
            boolean isExist = this.existsInTable("abl", k);
            try {
                if (isExist) {
                    rowId = this.database.update("abl", values, "b=?", new String[] { k }); // b field
                } else {
                    rowId = this.database.insert("abl", null, values);
                }
            } catch (Throwable e) {
                rowId = 0;
            }
        }
        return rowId;
    }

    private boolean existsInTable(String table, String k) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            cursor = this.database.query(table, new String[]{"b"}, "b=?", new String[]{k}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null &&
                    !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Returns the number of rows removed, so 0 means no match; an empty key or a failure returns
     * -1.
     */
    public final int deleteRecord(String table, String k) {
        int deleted = -1;
        if (!TextUtils.isEmpty(k)) {
            try {
                deleted = this.database.delete(table, "b=?", new String[]{k});
            } catch (Throwable e) {
                deleted = -1;
            }
        }
        return deleted;
    }

    /**
     * Returns the new rs row id or -1. If encryption throws, the unencrypted text is stored
     * instead; a null record.data also fails inside the try and null is stored.
     */
    public final long insertStoredRecord(StoredRecord record) {
        // a insert auto increment
        ContentValues values = new ContentValues();
        String storeData = record.data;
        try {
            storeData = Base64.encodeToString(CryptoHelper.encryptAes(storeData.getBytes(), "YOUR_RS_KEY_HERE".getBytes("utf-8")), Base64.DEFAULT);
        } catch (Exception e) {
        }
        values.put("b", storeData);
        long rowID = -1;
        try {
            rowID = this.database.insert("rs", null, values);
        } catch (Throwable e) {
            rowID = -1;
        }
        return rowID;
    }

    private int deleteStoredRecord(int _id) {
        int deleted = -1;
        try {
            deleted = this.database.delete("rs", "a=?", new String[]{String.valueOf(_id)});
        } catch (Throwable e) {
            deleted = -1;
        }
        return deleted;
    }

    /**
     * Deletes run in one transaction. deleteStoredRecord catches its own errors, so failed single
     * deletes still let the transaction commit, while an exception in the loop itself, such as
     * unboxing a null id, skips setTransactionSuccessful and endTransaction rolls every delete
     * back.
     */
    public final int deleteStoredRecords(List<Integer> ids) {
        try {
            this.database.beginTransaction();
            for (Integer id : ids) {
                this.deleteStoredRecord(id);
            }
            this.database.setTransactionSuccessful();
        } catch (Throwable e) {
        } finally {
            try {
                this.database.endTransaction();
            } catch (Exception e) {
            }
        }
        return -1;
    }

    /**
     * A row whose data cannot be Base64-decoded or decrypted keeps its stored text, which matches
     * rows that insertStoredRecord wrote unencrypted.
     */
    public final List<StoredRecord> getStoredRecords() {
        Cursor cursor = null;
        List<StoredRecord> storedRecords = new ArrayList<StoredRecord>();
        try {
            cursor = this.database.query("rs", null, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    StoredRecord record = new StoredRecord();
                    int _id = cursor.getInt(cursor.getColumnIndex("a"));
                    String data = cursor.getString(cursor.getColumnIndex("b"));
                    try {
                        byte[] dataBytes = CryptoHelper.decryptAes(Base64.decode(data, Base64.DEFAULT), "YOUR_RS_KEY_HERE".getBytes("utf-8"));
                        data = new String(dataBytes);
                    } catch (Exception e) {
                    }
                    record.data = data;
                    record.id = _id;
                    storedRecords.add(record);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return storedRecords;
    }

    /**
     * Upserts every entry into am inside one transaction: existing keys go through updateEntry,
     * new keys are inserted with the value encrypted. Empty or null values are stored as they are,
     * and a null or empty map does nothing.
     */
    public final void saveEntries(HashMap<String, String> map) {
        if (map != null && map.size() != 0) {
            try {
                this.database.beginTransaction();
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String k = entry.getKey();
                    String v = entry.getValue();
                    if (this.entryExists(k)) {
                        this.updateEntry(k, v);
                    } else {
                        ContentValues contentValues = new ContentValues(3);
                        contentValues.put("b", k);
                        try {
                            if (!TextUtils.isEmpty(v)) {
                                v = Base64.encodeToString(CryptoHelper.encryptAes(v.getBytes(), "YOUR_AM_KEY_HERE".getBytes("utf-8")), Base64.DEFAULT);
                            }
                        } catch (Throwable e) {
                        }
                        contentValues.put("c", v);
                        this.database.insert("am", null, contentValues);
                    }
                }
                this.database.setTransactionSuccessful();
            } catch (Throwable e) {
            } finally {
                try {
                    // The checks keep endTransaction from running when the database is null or
                    // beginTransaction threw.
                    if (this.database != null && this.database.inTransaction()) {
                        this.database.endTransaction();
                    }
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Returns null when the key is absent or the query fails; if decryption throws or yields null,
     * the stored text is returned as read.
     */
    public final String getEntry(String k) {
        Cursor cursor = null;
        String v = null;
        try {
            cursor = this.database.query("am", new String[]{"b", "c"}, "b=?", new String[]{k}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                v = cursor.getString(cursor.getColumnIndex("c"));
                try {
                    if (!TextUtils.isEmpty(v)) {
                        byte[] vBytes = CryptoHelper.decryptAes(Base64.decode(v, Base64.DEFAULT), "YOUR_AM_KEY_HERE".getBytes("utf-8"));
                        if (vBytes != null) {
                            v = new String(vBytes);
                        }
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return v;
    }

    /**
     * Uses the same decryption fallback as getEntry; a null key lands under the map's null key,
     * and a repeated key keeps the row read last.
     */
    public final HashMap<String, String> getAllEntries() {
        HashMap<String, String> map = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = this.database.query("am", new String[]{"b", "c"}, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                String k = null;
                String v = null;
                while (cursor.moveToNext()) {
                    k = cursor.getString(cursor.getColumnIndex("b"));
                    v = cursor.getString(cursor.getColumnIndex("c"));
                    try {
                        if (!TextUtils.isEmpty(v)) {
                            byte[] vBytes = CryptoHelper.decryptAes(Base64.decode(v, Base64.DEFAULT), "YOUR_AM_KEY_HERE".getBytes("utf-8"));
                            if (vBytes != null) {
                                v = new String(vBytes);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    map.put(k, v);
                }
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * Reports false on any query failure, which makes saveEntries insert rather than update.
     */
    private boolean entryExists(String k) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("am", new String[]{"b"}, "b=?", new String[]{k}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Returns update's affected-row count, or -1 if the write throws; an encryption failure stores
     * the plain value.
     */
    private long updateEntry(String k, String v) {
        long updated = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("b", k);
            try {
                if (!TextUtils.isEmpty(v)) {
                    v = Base64.encodeToString(CryptoHelper.encryptAes(v.getBytes(), "YOUR_AM_KEY_HERE".getBytes("utf-8")), Base64.DEFAULT);
                }
            } catch (Throwable e) {
            }
            values.put("c", v);
            updated = this.database.update("am", values, "b=?", new String[]{k});
        } catch (Throwable e) {
        }
        return updated;
    }

    /**
     * SQLiteOpenHelper calls onCreate only when the database file is first made, and the empty
     * onUpgrade leaves existing tables as they are if dbVersion is raised.
     */
    private final class SolidDatabaseHelper extends SQLiteOpenHelper {
        public SolidDatabaseHelper(Context context) {
            super(context, SolidDatabase.this.dbName, null, SolidDatabase.this.dbVersion);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            // All three statements share one try block, so an exception from one skips those after
            // it and the helper still treats the database as created.
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + "abl" + "(a integer primary key autoincrement,b TEXT,c integer,d integer DEFAULT 0,e integer,f INTEGER DEFAULT -1,g TEXT" +
                        "h TEXT" + ");");
                db.execSQL("create table if not exists rs(a integer primary key autoincrement, b text )"+";");
                db.execSQL("create table if not exists am"+"( a integer primary key autoincrement, b TEXT,c TEXT,d TEXT);");
            } catch (Throwable e) {
            }
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
