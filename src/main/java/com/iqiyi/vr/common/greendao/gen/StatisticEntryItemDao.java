/*
 * Maps StatisticEntry objects to STATISTIC_ENTRY_ITEM rows with an autoincrement _id, nullable
 * KEY_STR and ENTRY_STR text, and a NOT NULL ENTRY_TYPE integer. It reads and writes through
 * getKeyStr, getEntryStr, getEntryType and their setters rather than the entity's alias methods,
 * which touch the same fields. Parameter indexes are ordinal+1 and cursor columns offset+ordinal,
 * so Properties, createTable, bindValues and readEntity must keep the same column order.
 */
package com.iqiyi.vr.common.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.iqiyi.vr.common.greendao.StatisticEntry;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

public class StatisticEntryItemDao extends org.greenrobot.greendao.AbstractDao<StatisticEntry, Long> {
    /**
     * The table name is STATISTIC_ENTRY_ITEM, which DaoMaster creates and drops through this
     * class's static methods.
     */
    public static final String TABLENAME = "STATISTIC_ENTRY_ITEM";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KeyStr = new Property(1, String.class, "keyStr", false, "KEY_STR");
        public final static Property EntryStr = new Property(2, String.class, "entryStr", false, "ENTRY_STR");
        /**
         * Declared as int, so its column is NOT NULL and readEntity reads it without an isNull
         * check.
         */
        public final static Property EntryType = new Property(3, int.class, "entryType", false, "ENTRY_TYPE");
    }

    public StatisticEntryItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With false, this runs a plain CREATE TABLE, which errors if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTIC_ENTRY_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY_STR\" TEXT," + // 1: keyStr
                "\"ENTRY_STR\" TEXT," + // 2: entryStr
                "\"ENTRY_TYPE\" INTEGER NOT NULL );"); // 3: entryType
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATISTIC_ENTRY_ITEM\"";
        db.execSQL(sql);
    }

    // binds the entity's columns to the library's statement wrapper
    @Override
    protected final void bindValues(DatabaseStatement stmt, StatisticEntry entity) {
        // clears the previous bindings
        stmt.clearBindings();

        // A null id stays NULL after clearBindings, so the INTEGER PRIMARY KEY AUTOINCREMENT
        // column receives a fresh id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Text fields are bound only when non-null, so a missing key or entry string is stored as
        // NULL.
        String keyStr = entity.getKeyStr();
        if (keyStr != null) {
            stmt.bindString(2, keyStr);
        }

        String entryStr = entity.getEntryStr();
        if (entryStr != null) {
            stmt.bindString(3, entryStr);
        }
        // entryType is always bound, so an entry whose type was never set is stored as 0.
        stmt.bindLong(4, entity.getEntryType());
    }

    /**
     * Android statement variant; it must keep the same four parameter positions as the overload
     * above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StatisticEntry entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyStr = entity.getKeyStr();
        if (keyStr != null) {
            stmt.bindString(2, keyStr);
        }

        String entryStr = entity.getEntryStr();
        if (entryStr != null) {
            stmt.bindString(3, entryStr);
        }
        stmt.bindLong(4, entity.getEntryType());
    }

    // reads the primary key of the row
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor, and _id is read from
        // there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    // builds an entity from the row
    @Override
    public StatisticEntry readEntity(Cursor cursor, int offset) {
        // Columns offset+0 to offset+3 feed id, keyStr, entryStr and entryType in constructor
        // order. Only the nullable columns are checked with isNull, so NULL text stays null
        // instead of being read as a value.
        StatisticEntry entity = new StatisticEntry( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyStr
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // entryStr
                cursor.getInt(offset + 3) // entryType
        );
        return entity;
    }

    // stores the row id after an insert
    @Override
    protected final Long updateKeyAfterInsert(StatisticEntry entity, long rowId) {
        // Storing the row id SQLite assigned makes the entity addressable by key for later update
        // or delete.
        entity.setId(rowId);
        return rowId;
    }

    // returns the entity's key
    @Override
    public Long getKey(StatisticEntry entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, StatisticEntry entity, int offset) {
        // Reads into a temporary object and copies all four fields onto the caller's instance. A
        // field added to StatisticEntry needs its own copy line here.
        StatisticEntry read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setKeyStr(read.getKeyStr());
        entity.setEntryStr(read.getEntryStr());
        entity.setEntryType(read.getEntryType());
    }

    @Override
    public boolean hasKey(StatisticEntry entity) {
        // Dereferences the entity, so a null argument is not accepted. A null id marks an entity
        // not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True, matching that updateKeyAfterInsert and the three-argument readEntity write into
        // existing entity objects.
        return true;
    }
}
