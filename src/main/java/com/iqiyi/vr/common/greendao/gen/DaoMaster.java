package com.iqiyi.vr.common.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.a.a.d_2;

/**
 * Master of DAO (schema version 2): knows all DAOs.
*/
public class DaoMaster extends org.greenrobot.a.b_2 {
    /**
     * The same value goes to the base class and to OpenHelper. DevOpenHelper handles a version
     * change by dropping every table and recreating it empty.
     */
    public static final int SCHEMA_VERSION = 2;


    public DaoMaster(SQLiteDatabase db) {
        this(new d_2(db));
    }

    public DaoMaster(org.greenrobot.a.a.a_2 db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up each of these three classes in the config map, so both lists must
        // stay in step.
        a(DownloadItemDao.class);
        a(SearchItemDao.class);
        a(StatisticEntryItemDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(a, org.greenrobot.a.b.d_2.Session, c);
    }

    /**
     * With ifNotExists false, a CREATE on an existing table fails.
     */
    public static void createAllTables(org.greenrobot.a.a.a_2 db, boolean ifNotExists) {
        DownloadItemDao.createTable(db, ifNotExists);
        SearchItemDao.createTable(db, ifNotExists);
        StatisticEntryItemDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(org.greenrobot.a.a.a_2 db, boolean ifExists) {
        DownloadItemDao.dropTable(db, ifExists);
        SearchItemDao.dropTable(db, ifExists);
        StatisticEntryItemDao.dropTable(db, ifExists);
    }

    /**
     * Creates all tables when the database is created.
     */
    public static abstract class OpenHelper extends org.greenrobot.a.a.b_2 {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void a(org.greenrobot.a.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because the tables are absent here, including right after
            // dropAllTables in DevOpenHelper.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void a(org.greenrobot.a.a.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps a table missing from the old schema from stopping the upgrade. Rows
            // in all three tables are discarded.
            dropAllTables(db, true);
            a(db);
        }
    }

}
