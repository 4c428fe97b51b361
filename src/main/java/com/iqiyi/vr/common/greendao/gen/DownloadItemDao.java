/*
 * Maps DownloadItem objects to and from DOWNLOAD_ITEM rows. Properties fixes each field's ordinal
 * and column name, and createTable declares the columns in that order. bindValues writes statement
 * parameter ordinal+1, and readEntity reads cursor column offset+ordinal. These four orderings
 * must stay aligned, because a shift in one silently moves values into the wrong column. An unset
 * id is left unbound on insert so AUTOINCREMENT picks one, and updateKeyAfterInsert copies it back
 * into the entity.
 */
package com.iqiyi.vr.common.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;

import com.iqiyi.vr.common.greendao.DownloadItem;

import org.greenrobot.greendao.Property;

public class DownloadItemDao extends org.greenrobot.greendao.AbstractDao<DownloadItem, Long> {
    public static final String TABLENAME = "DOWNLOAD_ITEM";

    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set marks _id as the key column that readKey, getKey
         * and hasKey work with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property DirPath = new Property(2, String.class, "dirPath", false, "DIR_PATH");
        public final static Property FileSize = new Property(3, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Percent = new Property(5, float.class, "percent", false, "PERCENT");
        public final static Property DownloadTaskStatus = new Property(6, int.class, "downloadTaskStatus", false, "DOWNLOAD_TASK_STATUS");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property FileMD5 = new Property(9, String.class, "fileMD5", false, "FILE_MD5");
    }

    public DownloadItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which errors if the table already
        // exists. DaoMaster.onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_NAME\" TEXT," + // 1: fileName
                "\"DIR_PATH\" TEXT," + // 2: dirPath
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 3: fileSize
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: createTime
                "\"PERCENT\" REAL NOT NULL ," + // 5: percent
                "\"DOWNLOAD_TASK_STATUS\" INTEGER NOT NULL ," + // 6: downloadTaskStatus
                "\"URL\" TEXT," + // 7: url
                "\"NAME\" TEXT," + // 8: name
                "\"FILE_MD5\" TEXT);"); // 9: fileMD5
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS lets DevOpenHelper drop this table even on a database where it was never
        // created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_ITEM\"";
        db.execSQL(sql);
    }

    // binds the entity's columns to the library's statement wrapper
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadItem entity) {
        // clears the previous bindings
        stmt.clearBindings();

        // clearBindings leaves every parameter NULL, so a null id stays NULL and INTEGER PRIMARY
        // KEY AUTOINCREMENT assigns the row id. An id that is set is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Nullable text fields are bound only when non-null, so a null field is stored as NULL and
        // readEntity turns it back into null.
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }

        String dirPath = entity.getDirPath();
        if (dirPath != null) {
            stmt.bindString(3, dirPath);
        }
        // Primitive fields are always bound, so their NOT NULL columns never receive NULL.
        stmt.bindLong(4, entity.getFileSize());
        stmt.bindLong(5, entity.getCreateTime());
        // The float is widened to double for the REAL column, for example 0.5f binds as 0.5.
        stmt.bindDouble(6, entity.getPercent());
        stmt.bindLong(7, entity.getDownloadTaskStatus());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }

        String fileMD5 = entity.getFileMD5();
        if (fileMD5 != null) {
            stmt.bindString(10, fileMD5);
        }
    }

    /**
     * Same binding as the overload above, but for a raw Android statement. Both overloads must
     * write the same parameters, or stored rows would depend on which statement type is used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }

        String dirPath = entity.getDirPath();
        if (dirPath != null) {
            stmt.bindString(3, dirPath);
        }
        stmt.bindLong(4, entity.getFileSize());
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindDouble(6, entity.getPercent());
        stmt.bindLong(7, entity.getDownloadTaskStatus());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }

        String fileMD5 = entity.getFileMD5();
        if (fileMD5 != null) {
            stmt.bindString(10, fileMD5);
        }
    }

    // reads the primary key of the row
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, for example 3 when three
        // columns of another entity come first; _id sits at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    // builds an entity from the row
    @Override
    public DownloadItem readEntity(Cursor cursor, int offset) {
        // Cursor column offset+k becomes constructor argument k, for example offset+5 is PERCENT.
        // The nullable columns go through isNull so that NULL yields null, while NOT NULL columns
        // are read directly.
        DownloadItem entity = new DownloadItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dirPath
                cursor.getLong(offset + 3), // fileSize
                cursor.getLong(offset + 4), // createTime
                cursor.getFloat(offset + 5), // percent
                cursor.getInt(offset + 6), // downloadTaskStatus
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // fileMD5
        );
        return entity;
    }

    // stores the row id after an insert
    @Override
    protected final Long updateKeyAfterInsert(DownloadItem entity, long rowId) {
        // rowId is the id SQLite assigned. Storing it on the entity lets later update and delete
        // calls find the row through getKey.
        entity.setId(rowId);
        return rowId;
    }

    // returns the entity's key
    @Override
    public Long getKey(DownloadItem entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public void readEntity(Cursor cursor, DownloadItem entity, int offset) {
        // Reads into a temporary entity, then copies every field onto the caller's instance so
        // existing references see the row's values. A field added to DownloadItem also needs a
        // copy line here.
        DownloadItem read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setFileName(read.getFileName());
        entity.setDirPath(read.getDirPath());
        entity.setFileSize(read.getFileSize());
        entity.setCreateTime(read.getCreateTime());
        entity.setPercent(read.getPercent());
        entity.setDownloadTaskStatus(read.getDownloadTaskStatus());
        entity.setUrl(read.getUrl());
        entity.setName(read.getName());
        entity.setFileMD5(read.getFileMD5());
    }

    @Override
    public boolean hasKey(DownloadItem entity) {
        // Unlike getKey, this dereferences the entity, so the argument must be non-null. A null id
        // means the row has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, consistent with updateKeyAfterInsert and the three-argument readEntity
        // writing into objects that already exist.
        return true;
    }
}
