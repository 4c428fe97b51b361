/*
 * Maps SearchItem objects to SEARCH_ITEM rows, which have an autoincrement _id and a nullable
 * KEYWORD text column. Statement parameter indexes are ordinal+1 and cursor columns are
 * offset+ordinal, matching the Properties ordinals 0 and 1. An entity with a null id is inserted
 * with _id unbound so SQLite assigns one, and updateKeyAfterInsert then stores that id on the
 * entity.
 */
package com.iqiyi.vr.common.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import com.iqiyi.vr.common.greendao.SearchItem;

import org.greenrobot.greendao.Property;

public class SearchItemDao extends org.greenrobot.greendao.AbstractDao<SearchItem, Long> {
    public static final String TABLENAME = "SEARCH_ITEM";

    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes _id the key column. Keyword at ordinal 1
         * binds to parameter 2 and is read from offset+1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
    }

    public SearchItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Chooses between CREATE TABLE and CREATE TABLE IF NOT EXISTS; DaoMaster.onCreate passes
        // false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEYWORD\" TEXT);"); // 1: keyword
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS lets DevOpenHelper drop the table even when it is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ITEM\"";
        db.execSQL(sql);
    }

    // binds the entity's columns to the library's statement wrapper
    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchItem entity) {
        // clears the previous bindings
        stmt.clearBindings();

        // A null id stays NULL after clearBindings, so AUTOINCREMENT picks the new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // A null keyword is left unbound and stored as NULL, and readEntity returns it as null.
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
    }

    /**
     * Raw Android statement variant that must bind exactly what the other overload binds.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
    }

    // reads the primary key of the row
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset locates this entity's columns inside a possibly wider cursor, and _id is the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    // builds an entity from the row
    @Override
    public SearchItem readEntity(Cursor cursor, int offset) {
        // offset+0 becomes id and offset+1 becomes keyword, in constructor order.
        SearchItem entity = new SearchItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // keyword
        );
        return entity;
    }

    // stores the row id after an insert
    @Override
    protected final Long updateKeyAfterInsert(SearchItem entity, long rowId) {
        // Writing the assigned row id back lets later updates or deletes of this object reach its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    // returns the entity's key
    @Override
    public Long getKey(SearchItem entity) {
        // Returns null for a null entity rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, SearchItem entity, int offset) {
        // Copies freshly read values onto the caller's instance, so an object already held
        // elsewhere reflects the row.
        SearchItem read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setKeyword(read.getKeyword());
    }

    @Override
    public boolean hasKey(SearchItem entity) {
        // Needs a non-null entity; a null id means the entity was never inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True, since updateKeyAfterInsert and the three-argument readEntity modify existing
        // objects.
        return true;
    }
}
