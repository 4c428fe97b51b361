/*
 * Checks whether call-log rows can be written by inserting a probe incoming call through the
 * content resolver and reporting whether a positive row id came back. The finally block then
 * deletes the probe, so cleanup runs even if the insert throws.
 */
package com.velreren.vr.service.permission.checker;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;

class CallLogWriteTest implements PermissionTest {

    private ContentResolver mResolver;

    CallLogWriteTest(Context context) {
        mResolver = context.getContentResolver();
    }

    @Override
    public boolean test() {
        try {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
            values.put(CallLog.Calls.NUMBER, "1");
            values.put(CallLog.Calls.DATE, 20080808);
            values.put(CallLog.Calls.NEW, "0");

            Uri result = mResolver.insert(CallLog.Calls.CONTENT_URI, values);
            long id = ContentUris.parseId(result);
            if (id > 0) {
                return true;
            }
            return false;
        } finally {
            // Runs on success, on false and on an exception. It matches rows by the probe's number
            // "1", not by the returned id, so any row with that number is removed.
            mResolver.delete(CallLog.Calls.CONTENT_URI, "number=?", new String[] {"1"});
        }
    }
}
