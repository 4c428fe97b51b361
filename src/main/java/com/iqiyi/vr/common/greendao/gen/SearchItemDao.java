package com.iqiyi.vr.common.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.iqiyi.vr.common.greendao.SearchItem;

import org.greenrobot.a.g;

/**
 * Maps SearchItem to SEARCH_ITEM: an autoincrement _id plus a nullable KEYWORD text column.
 */
public class SearchItemDao extends org.greenrobot.a.a_2<SearchItem, Long> {
    public static final String TABLENAME = "SEARCH_ITEM";

    public static class Properties {
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g Keyword = new g(1, String.class, "keyword", false, "KEYWORD");
    }

    public SearchItemDao(org.greenrobot.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEYWORD has no UNIQUE constraint, so the same keyword can occupy several rows.
        db.a("CREATE TABLE " + constraint + "\"SEARCH_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEYWORD\" TEXT);"); // 1: keyword
    }

    public static void dropTable(org.greenrobot.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ITEM\"";
        db.a(sql);
    }

    // binds the entity's columns to the library's statement wrapper
    @Override
    protected final void a(org.greenrobot.a.a.c_2 stmt, SearchItem entity) {
        // clears the previous bindings
        stmt.d();

        // Parameter positions are ordinal + 1: id binds at 1 and keyword at 2.
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.a(2, keyword);
        }
    }

    @Override
    protected final void a(SQLiteStatement stmt, SearchItem entity) {
        // A null keyword is skipped. Clearing first keeps a reused statement from carrying the
        // last bound keyword forward.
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
    public Long c(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    // builds an entity from the row
    @Override
    public SearchItem d(Cursor cursor, int offset) {
        SearchItem entity = new SearchItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // keyword
        );
        return entity;
    }

    // stores the row id after an insert
    @Override
    protected final Long a(SearchItem entity, long rowId) {
        // Fills in the id after insert. SearchItem offers a setter only for id.
        entity.setId(rowId);
        return rowId;
    }

    // returns the entity's key
    @Override
    public Long a(SearchItem entity) {
        // Null for a null entity or for one whose id has not yet been assigned.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
}
