/*
 * SQLiteOpenHelper for the shared-info database, which is at schema version 2 and is created with
 * only defaultTable; other tables get their names at run time. Upgrading from 1 to 2 walks every
 * table listed in sqlite_master and adds a long column. A downgrade calls dropAllTables and then
 * onCreate. The first getReadableDatabase call in a process tries to point SQLite's temporary
 * storage at a directory under the app's databases folder before handing out the database.
 */
package com.iqiyi.vr.processservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velreren.vr.service.media.cache.Util;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {

	private final String logTag = getClass().getSimpleName();
	// 当第一次调用getReadableDatabase()时,执行"PRAGMA temp_store_directory = 'xxx'"
	// 临时目录建在应用的data目录下.
	private static boolean tempDirCreated = false;
	private Context context;

	public DatabaseHelper(Context context) {
		// Database file name and schema version 2: opening a file with a lower stored version runs
		// onUpgrade, and a higher one runs onDowngrade.
		super(context, "iqiyi_vr_process.db", null, 2);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TableSql.createTableSql("defaultTable"));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Cursor cursor = null;
		try {
			// Table names are read from sqlite_master because tables are created by name at run
			// time, so this class cannot know them in advance.
			cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
			while (cursor.moveToNext()) {
				String tableName = cursor.getString(0);
				LogUtil.logMessage(logTag, "onUpgrade:tableName = " + tableName);
				// 从版本1升级到版本2时,为每张表添加long列
				if (oldVersion == 1 && newVersion == 2) {
					db.execSQL("ALTER TABLE " + tableName
							+ " ADD long LONG;");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Util.closeQuietly(cursor);
		}

		// 降级Version,直接删表
		if (oldVersion > newVersion) {
			dropAllTables(db);
			onCreate(db);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropAllTables(db);
		onCreate(db);
	}

	private void dropAllTables(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
			while (cursor != null && cursor.moveToNext()) {
				String tableName = cursor.getString(0);
				LogUtil.logMessage(logTag, "deleteAllTables:tableName = "
						+ tableName);

				db.execSQL("DROP TABLE IF EXISTS defaultTable");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Util.closeQuietly(cursor);
		}
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase rdb = null;
		if (tempDirCreated == false && context != null) {
			try {
				String tmpDir = "/data/data/" + context.getPackageName()
						+ "/databases/main/provider";
				File dirFile = new File(tmpDir);
				if (dirFile.exists()) {
					dirFile.delete();
				}
				if (dirFile.mkdir()) {
					SQLiteDatabase db = super.getReadableDatabase();
					db.execSQL("PRAGMA temp_store_directory = '" + tmpDir + "'");
					tempDirCreated = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Whether or not the setup worked, the database comes from the parent helper.
			rdb = super.getReadableDatabase();
		} else {
			rdb = super.getReadableDatabase();
		}
		return rdb;
	}
}
