/*
 * ContentProvider over DatabaseHelper's SQLite database, in which the first path segment of each
 * URI names the table. Every operation checks that name with isTableName before running SQL. Query
 * also requires the table to exist, while insert and update run the table-creation statement
 * first. Insert fills in absent columns with defaults and notifies the URI on success; update and
 * row deletes notify only when rows changed.
 */
package com.iqiyi.vr.processservice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.velreren.vr.service.media.cache.Util;

/**
 * 真正的ContentProvider,操作SQLite
 */
public class SharedInfoProvider extends ContentProvider {

	private final String logTag = getClass().getSimpleName();
	private DatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return (null == dbHelper) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		LogUtil.logMessage(logTag, "uri = " + uri);
		LogUtil.logContext("SharedInfoProvider", getContext());
		// The URI must have at least one path segment, or get(0) throws.
		String tableName = uri.getPathSegments().get(0);
		if (!isTableName(tableName)) {
			return cursor;
		}
		LogUtil.logMessage(logTag, "Provider.query:tableName = " + tableName);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// A missing table gives a null cursor rather than an empty one, just as an invalid name
		// does.
		if (!tableExists(tableName)) {
			LogUtil.logMessage(logTag, "Provider.query:tableName = "
					+ tableName + "is not exist!");
			return cursor;
		}
		qb.setTables(tableName);
		String orderBy;
		// When no sort order is given, rows come back ordered by key, descending.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "key desc";
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// A query failure is printed, and null is returned.
		try {
			cursor = qb.query(db, projection, selection, selectionArgs, null,
					null, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.item/vnd.iqiyi.ivr";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tableName = uri.getPathSegments().get(0);
		LogUtil.logMessage(logTag, "uri = " + uri);
		LogUtil.logMessage(logTag, "Provider.insert:tableName = " + tableName);
		if (!isTableName(tableName)) {
			throw new IllegalArgumentException("Invalid table name in " + uri);
		}
		// Only defaultTable is made by DatabaseHelper.onCreate, so the creation statement for the
		// named table runs before each insert.
		db.execSQL(TableSql.createTableSql(tableName));

		ContentValues cv;
		if (values != null) {
			cv = new ContentValues(values);
		} else {
			cv = new ContentValues();
		}

		// Absent columns get defaults: key and string an empty string, and the numeric columns 0.
		// Example: {key=k, int=5} becomes {key=k, int=5, string=empty, bool=0, float=0, long=0}.
		if (cv.containsKey("key") == false) {
			cv.put("key", "");
		}
		if (cv.containsKey("string") == false) {
			cv.put("string", "");
		}
		if (cv.containsKey("bool") == false) {
			cv.put("bool", 0);
		}
		if (cv.containsKey("int") == false) {
			cv.put("int", 0);
		}
		if (cv.containsKey("float") == false) {
			cv.put("float", 0);
		}
		if (cv.containsKey("long") == false) {
			cv.put("long", 0);
		}
		// SQLiteDatabase.insert returns -1 on failure and row ids start at 1, so rowId > 0 means
		// success. The returned URI carries the appended id, while the change notification goes to
		// the original URI.
		long rowId = db.insert(tableName, "key", cv);
		LogUtil.logMessage(logTag, "Provider.insert:tableName = " + tableName
				+ ",rowId = " + rowId + ",uri = " + uri);
		if (rowId > 0) {
			Uri insertUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(uri, null);
			return insertUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tableName = uri.getPathSegments().get(0);
		LogUtil.logMessage(logTag, "uri = " + uri);
		LogUtil.logMessage(logTag, "Provider.delete:tableName = " + tableName);
		int count = 0;
		if (!isTableName(tableName)) {
			return count;
		}
		// When both selection and selectionArgs are null, the whole table is dropped and 1 is
		// returned, whatever the row count was; this path sends no notification.
		if (selection == null && selectionArgs == null) {
			db.execSQL(TableSql.dropTableSql(tableName));
			count = 1;
		} else {
			count = db.delete(tableName, selection, selectionArgs);
			if (count > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tableName = uri.getPathSegments().get(0);
		LogUtil.logMessage(logTag, "uri = " + uri);
		LogUtil.logMessage(logTag, "Provider.update:tableName = " + tableName);
		if (!isTableName(tableName)) {
			return 0;
		}
		// As in insert, the table-creation statement runs before the update.
		db.execSQL(TableSql.createTableSql(tableName));
		int count = db.update(tableName, values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/**
	 * Treats a positive first column in the first row of TableSql.tableExistsSql as present.
	 * Invalid names and SQL errors give false, and the finally block closes the cursor.
	 */
	public boolean tableExists(String table) {
		boolean result = false;
		Cursor cursor = null;
		if (!isTableName(table)) {
			return result;
		}
		try {

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(TableSql.tableExistsSql(table), null);

			if (cursor.moveToNext() && cursor.getInt(0) > 0) {
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Util.closeQuietly(cursor);
		}
		return result;
	}

	/**
	 * Accepts a non-empty name that does not start with a digit and holds only letters, digits and
	 * '_'. For example, "defaultTable" and "_t1" pass, while "1t" and "a-b" fail;
	 * Character.isLetterOrDigit also accepts non-ASCII letters.
	 */
	private static boolean isTableName(String name) {
		if (name == null || name.length() == 0
				|| Character.isDigit(name.charAt(0))) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c != '_' && !Character.isLetterOrDigit(c)) {
				return false;
			}
		}
		return true;
	}
}
