/*
 * Lazily created singleton that opens the writable database once and keeps one DaoSession for the
 * whole process. getDaoSession falls back to the application context when init was never called,
 * so callers may skip init.
 */
package com.iqiyi.vr.common.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velreren.vr.app.VRApplication;
import com.iqiyi.vr.common.greendao.gen.DaoMaster;
import com.iqiyi.vr.common.greendao.gen.DaoSession;

public class GreenDaoManager {

    private static GreenDaoManager instance = null;

    private SQLiteDatabase database;

    private DaoSession daoSession;

    private GreenDaoManager() {

    }

    public static GreenDaoManager getInstance() {
        if (instance == null) {
            instance = new GreenDaoManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Once a session exists, repeated init calls keep it and do not open the database again.
        if (daoSession == null) {
            // Opening with DevOpenHelper means that a raised schema version drops and recreates
            // all three tables, so rows stored under the old version are lost.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "qiyi.vr.db");
            database = helper.getWritableDatabase();
            daoSession = new DaoMaster(database).newSession();
        }
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            init(VRApplication.getInstance());
        }
        return daoSession;
    }
}
