/*
 * Ties the three entity DAOs to one database. The constructor registers each DAO class so the base
 * class holds a config for it, and newSession passes those configs to a DaoSession. The static
 * helpers create or drop all three tables in one pass. OpenHelper builds the tables on a fresh
 * database at SCHEMA_VERSION, and DevOpenHelper reacts to a version change by dropping and
 * rebuilding them.
 */
package com.iqiyi.vr.common.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Master of DAO (schema version 2): knows all DAOs.
*/
public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * The open helpers pass this to the platform. Raising it makes an existing database go through
     * onUpgrade, which in DevOpenHelper discards every table.
     */
    public static final int SCHEMA_VERSION = 2;


    /**
     * Wraps the raw Android database in the library's Database interface and delegates to the
     * other constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Each DAO class must be registered here, because DaoSession looks up its config by DAO
        // class and would get null for an unregistered one.
        registerDaoClass(DownloadItemDao.class);
        registerDaoClass(SearchItemDao.class);
        registerDaoClass(StatisticEntryItemDao.class);
    }

    public DaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Uses the Session identity scope, so loading the same key twice in one session returns the
     * same cached object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        DownloadItemDao.createTable(db, ifNotExists);
        SearchItemDao.createTable(db, ifNotExists);
        StatisticEntryItemDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        DownloadItemDao.dropTable(db, ifExists);
        SearchItemDao.dropTable(db, ifExists);
        StatisticEntryItemDao.dropTable(db, ifExists);
    }

    /**
     * Creates all tables when the database is created.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, giving a plain CREATE TABLE; this is only reached for a new database
            // where no table exists yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Tables are dropped with IF EXISTS so absent ones are tolerated, then onCreate
            // rebuilds them at the current version. Creating before dropping would clash with the
            // existing tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
