/*
 * Stores one row per download thread and url in a download.db table: the thread's start_pos,
 * end_pos and complete_size so far. saveInfos inserts rows, updateInfo rewrites one thread's
 * complete_size, getInfos reads a url's rows in thread_id order, and delete drops every row of a
 * url.
 */
package com.iqiyi.ivrcinema.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranges of each download thread and how far each got, so a download can resume.
 */
public class DownloadRecordStore extends SQLiteOpenHelper {
    private static final String TABLE = "download_info";

    public DownloadRecordStore(Context context) {
        // Schema version 1, and onUpgrade does nothing, so raising the version leaves the existing
        // table unchanged.
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, "
                + "start_pos INTEGER, end_pos INTEGER, complete_size INTEGER, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<DownloadInfo> getInfos(String url) {
        List<DownloadInfo> infos = new ArrayList<>();
        // The column order here fixes the cursor indexes 0 to 4 read below, and the rows come back
        // sorted by thread_id.
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"thread_id", "start_pos", "end_pos", "complete_size", "url"},
                "url=?", new String[]{url}, null, null, "thread_id");
        try {
            while (cursor.moveToNext()) {
                infos.add(new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4)));
            }
        } finally {
            // Closed in finally, so a failed read does not leak the cursor.
            cursor.close();
        }
        return infos;
    }

    /**
     * All rows are committed in one transaction, or none are if an insert throws. Rows are only
     * inserted, never replaced, so saving the same url twice leaves two rows per thread.
     */
    public void saveInfos(List<DownloadInfo> infos) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DownloadInfo info : infos) {
                ContentValues values = new ContentValues();
                values.put("thread_id", info.getThreadId());
                values.put("start_pos", info.getStartPos());
                values.put("end_pos", info.getEndPos());
                values.put("complete_size", info.getCompleteSize());
                values.put("url", info.getUrl());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateInfo(int threadId, int completeSize, String url) {
        ContentValues values = new ContentValues();
        values.put("complete_size", completeSize);
        // Matches on both thread_id and url; if no row matches, nothing changes.
        getWritableDatabase().update(TABLE, values, "thread_id=? AND url=?", new String[]{String.valueOf(threadId), url});
    }

    public void delete(String url) {
        getWritableDatabase().delete(TABLE, "url=?", new String[]{url});
    }
}
