/*
 * Stores and reads typed key-value rows through the app's ContentResolver, addressing each row by
 * a content URI made from a shared base, a table name and a key. The put methods build
 * ContentValues holding the key plus one column named after the type (string, bool, int, float or
 * long) and pass them to insertValues. The update methods send the same pair with a key=?
 * selection. The query methods project the key and that column, read the first row and fall back
 * to a default. keyUri and tableUri build the URIs that the put, update, query and delete methods
 * hand to the resolver, and the class keeps no state between calls.
 */
package com.iqiyi.vr.processservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velreren.vr.service.media.cache.Util;

/**
 * 
 * ProviderUtil
 * 
 */
public class ProviderUtil {

    /**
     * 存入数据--字符串
     *
     * 
     * @param context
     * @param tableName 表名
     * @param key 对应value的关键字
     * @param value 字符串
     * @return 和value对应的id值。
     */
    public static int putString(Context context, String tableName, String key, String value) {
        // The row carries the key twice, in the URI path and in the key column, so the key=?
        // selections used by the update, query and delete methods can match it.
        LogUtil.logContext("ProviderUtil", context);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("string", value);
        // Returns the id parsed by insertValues, or -1 when the provider returned no URI or an
        // empty last segment.
        return insertValues(context, keyUri(tableName, key), values);
    }

    /**
     * 存入数据--布尔型
     *
     * 
     * @param context
     * @param tableName 表名
     * @param key 对应value的关键字
     * @param value
     * @return id 和value对应的id值。
     */
    public static int putBool(Context context, String tableName, String key, boolean value) {
        // The Java boolean goes into the bool column; queryBool later reads it back with getInt
        // and treats any nonzero value as true.
        LogUtil.logContext("ProviderUtil", context);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("bool", value);
        return insertValues(context, keyUri(tableName, key), values);
    }

    /**
     * 存入数据--整型
     *
     * 
     * @param context
     * @param tableName 表名
     * @param key 对应value的关键字
     * @param value
     * @return id 和value对应的id值。
     */
    public static int putInt(Context context, String tableName, String key, int value) {
        // Writes the int column, which queryInt reads back with its caller-supplied default.
        LogUtil.logContext("ProviderUtil", context);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("int", value);
        return insertValues(context, keyUri(tableName, key), values);
    }

    /**
     * 存入数据--单精度
     *
     * 
     * @param context
     * @param tableName 表名
     * @param key 对应value的关键字
     * @param value
     * @return id 和value对应的id值。
     */
    public static int putFloat(Context context, String tableName, String key, float value) {
        // Writes the float column, which queryFloat reads back with getFloat.
        LogUtil.logContext("ProviderUtil", context);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("float", value);
        return insertValues(context, keyUri(tableName, key), values);
    }

    /**
     * 存入数据--长整型
     *
     * 
     * @param context
     * @param tableName 表名
     * @param key 对应value的关键字
     * @param value
     * @return id 和value对应的id值。
     */
    public static int putLong(Context context, String tableName, String key, long value) {
        // Writes the long column, which queryLong reads back with getLong.
        LogUtil.logContext("ProviderUtil", context);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("long", value);
        return insertValues(context, keyUri(tableName, key), values);
    }

    /**
     * 存入数据
     * 
     * @param context
     * @param uri
     * @param values
     * @return 插入记录的id值
     */
    public static int insertValues(Context context, Uri uri, ContentValues values) {
        LogUtil.logContext("ProviderUtil", context);
        // ContentResolver.insert may return null, in which case callers get -1 as the id.
        Uri insertUri = context.getContentResolver().insert(uri, values);
        LogUtil.logMessage("ProviderUtil", "insert uri=" + insertUri);
        if (insertUri == null) {
            return -1;
        }
        // For example, if the provider answers with a URI ending in /7, the last segment is "7"
        // and the method returns 7.
        String idString = insertUri.getLastPathSegment();
        // An empty or missing segment is logged and returns -1; a non-numeric segment still
        // throws NumberFormatException in parseInt.
        if (idString == null || idString.trim().equals("")) {
            LogUtil.logMessage("ProviderUtil", "insert failure:uri = " + insertUri);
            return -1;
        } else {
            LogUtil.logMessage("ProviderUtil", "insert success! the id is " + idString + ",uri = " + insertUri);
        }
        // Reached only with a non-blank segment; surrounding spaces are not trimmed before
        // parsing, so " 7" would still fail here.
        int id = Integer.parseInt(idString);
        return id;
    }

    /**
     * 更新字符串类型的值
     *
     * 
     * @param context
     * @param tableName
     * @param key
     * @param value
     */
    public static int updateString(Context context, String tableName, String key, String value) {
        // The key column is sent again with the same value, so an update rewrites the typed column
        // without moving the row to a different key.
        LogUtil.logContext("ProviderUtil", context);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("string", value);

        // 参数2：要更新的值，参数3和参数4表示的where条件语句
        String where = new String("key=?");
        // The key is bound as a selection argument rather than spliced into the where text, so
        // quote characters in a key do not change the clause.
        String[] selectionArgs = new String[] { key };
        // position holds the row count the provider reports; 0 means the provider matched no row
        // for this key.
        int position = context.getContentResolver().update(keyUri(tableName, key), values, where, selectionArgs);
        LogUtil.logMessage("ProviderUtil", "update：tableName = " + tableName + ",key = " + key + ",value = " + value
                + ",position=" + position);
        return position;
    }

    /**
     * 更新布尔类型的值
     * @param context
     * @param tableName
     * @param key
     * @param value
     */
    public static int updateBool(Context context, String tableName, String key, boolean value) {
        // Same flow as updateString, but the bool column is written.
        LogUtil.logContext("ProviderUtil", context);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("bool", value);

        // 参数2：要更新的值，参数3和参数4表示的where条件语句
        String where = new String("key=?");
        String[] selectionArgs = new String[] { key };
        int position = context.getContentResolver().update(keyUri(tableName, key), values, where, selectionArgs);
        LogUtil.logMessage("ProviderUtil",
                "update：tableName = " + tableName + ",key = " + key + ",value = " + value + ",position=" + position);
        return position;
    }

    /**
     * 
     * 更新int类型的值
     * 
     * 
     * @param context
     * @param tableName
     * @param key
     * @param value
     */
    public static int updateInt(Context context, String tableName, String key, int value) {
        // Same flow as updateString, but the int column is written.
        LogUtil.logContext("ProviderUtil", context);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("int", value);

        // 参数2：要更新的值，参数3和参数4表示的where条件语句
        String where = new String("key=?");
        String[] selectionArgs = new String[] { key };
        int position = context.getContentResolver().update(keyUri(tableName, key), values, where, selectionArgs);
        LogUtil.logMessage("ProviderUtil",
                "update：tableName = " + tableName + ",key = " + key + ",value = " + value + ",position=" + position);
        return position;
    }

    /**
     * 
     * 更新浮点类型的值
     * 
     * 
     * @param context
     * @param tableName
     * @param key
     * @param value
     */
    public static int updateFloat(Context context, String tableName, String key, float value) {
        // Same flow as updateString, but the float column is written.
        LogUtil.logContext("ProviderUtil", context);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("float", value);

        // 参数2：要更新的值，参数3和参数4表示的where条件语句
        String where = new String("key=?");
        String[] selectionArgs = new String[] { key };
        int position = context.getContentResolver().update(keyUri(tableName, key), values, where, selectionArgs);
        LogUtil.logMessage("ProviderUtil",
                "update：tableName = " + tableName + ",key = " + key + ",value = " + value + ",position=" + position);
        return position;
    }

    /**
     *
     * 更新长整型的值
     *
     * 
     * @param context
     * @param tableName
     * @param key
     * @param value
     */
    public static int updateLong(Context context, String tableName, String key, long value) {
        // Same flow as updateString, but the long column is written.
        LogUtil.logContext("ProviderUtil", context);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("long", value);

        // 参数2：要更新的值，参数3和参数4表示的where条件语句
        String where = new String("key=?");
        String[] selectionArgs = new String[] { key };
        int position = context.getContentResolver().update(keyUri(tableName, key), values, where, selectionArgs);
        LogUtil.logMessage("ProviderUtil",
                "update：tableName = " + tableName + ",key = " + key + ",value = " + value + ",position=" + position);
        return position;
    }

    /**
     * 查询
     *
     * 
     * @param context
     * @param tableName
     * @param key
     */
    public static String queryString(Context context, String tableName, String key) {
        // null is both the missing-key result and the result after any exception, so callers
        // cannot tell the two apart from the return value.
        String value = null;
        Cursor c = null;
        try {
            // The key is matched twice, in the URI path and in the key=? selection; "" + key turns
            // a null key into the string "null".
            c = context.getContentResolver().query(keyUri(tableName, key), new String[] {"key", "string" }, "key=?",
                    new String[] { "" + key }, null);
            // Only the first row is read; if the provider returned several rows for the key, the
            // rest are ignored.
            if (c != null && c.moveToFirst()){
                int index = c.getColumnIndexOrThrow("string");
                value = c.getString(index);
                LogUtil.logMessage("ProviderUtil", "queryString:tableName = " + tableName + "，key=" + key + ",value="
                        + value);
            }else{
                LogUtil.logMessage("ProviderUtil", "queryString：query failure!tableName = " + tableName + "，key="
                        + key + ",value=" + value);
            }

        } catch (Exception e) {
            // Exceptions, including a missing string column reported by getColumnIndexOrThrow, are
            // printed and swallowed, so the caller still gets null.
            e.printStackTrace();
        }finally {
            // Runs on every path, so a cursor opened before a failure is still closed.
            Util.closeQuietly(c);
        }
        return value;
    }

    /**
     * 查询
     * 
     * 
     * @param context
     * @param tableName
     * @param key
     */
    public static boolean queryBool(Context context, String tableName, String key) {
        // Held as an int because the column is read with getInt; it stays 0, and the result is
        // false, when the key is missing or the query fails.
        int value = 0;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(keyUri(tableName, key), new String[] { "key", "bool" }, "key=?",
                    new String[] { "" + key }, null);
            if (c != null && c.moveToFirst()){
                int index = c.getColumnIndexOrThrow("bool");
                value = c.getInt(index);
                LogUtil.logMessage("ProviderUtil", "queryBool:tableName = " + tableName + "，key=" + key + ",value="
                        + value);
            }else{
                LogUtil.logMessage("ProviderUtil", "queryBool：query failure!tableName = " + tableName + "，key=" + key
                        + ",value=" + value);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            Util.closeQuietly(c);
        }
        // Any nonzero stored value, for example 1 or -1, maps to true.
        return value == 0 ? false : true;
    }

    /**
     * 查询
     * 
     * 
     * @param context
     * @param tableName
     * @param key
     * @param defaultValue 当key未查询到时，会返回默认设置值
     */
    public static int queryInt(Context context, String tableName, String key, int defaultValue) {
        // Starts at the caller's default, so a missing row returns it; for example, queryInt(ctx,
        // t, k, 5) on an absent key returns 5.
        int value = defaultValue;
        Cursor c = null;
        try {
            try {
                c = context.getContentResolver().query(keyUri(tableName, key), new String[] { "key", "int" }, "key=?",
                        new String[] { "" + key }, null);
            } catch (Exception e) {
                // a failing query yields 0 rather than the default value
                value = 0;
                throw e;
            }
            if (c != null && c.moveToFirst()){
                int index = c.getColumnIndexOrThrow("int");
                value = c.getInt(index);
                LogUtil.logMessage("ProviderUtil", "queryInt:tableName = " + tableName + "，key=" + key + ",value="
                        + value);
            }else{
                LogUtil.logMessage("ProviderUtil", "queryInt：query failure!tableName = " + tableName + "，key=" + key
                        + ",value=" + value);
            }
        } catch (Exception e) {
            // A failure after the query succeeded, such as a missing int column, keeps the value
            // held at that point, which is still the default.
            e.printStackTrace();
        }finally {
            Util.closeQuietly(c);
        }
        return value;
    }

    /**
     * 查询
     * 
     * 
     * @param context
     * @param tableName
     * @param key
     */
    public static float queryFloat(Context context, String tableName, String key) {
        // 0 doubles as the not-found and error result, so a stored 0.0f cannot be told apart from
        // a missing key.
        float value = 0;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(keyUri(tableName, key), new String[] { "key", "float" }, "key=?",
                    new String[] { "" + key }, null);
            if (c != null && c.moveToFirst()){
                int index = c.getColumnIndexOrThrow("float");
                value = c.getFloat(index);
                LogUtil.logMessage("ProviderUtil", "queryFloat:tableName = " + tableName + "，key=" + key + ",value="
                        + value);
            }else{
                LogUtil.logMessage("ProviderUtil", "queryFloat：query failure!tableName = " + tableName + "，key=" + key
                        + ",value=" + value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            Util.closeQuietly(c);
        }
        return value;
    }

    /**
     * 查询
     * 
     * 
     * @param context
     * @param tableName
     * @param key
     */
    public static long queryLong(Context context, String tableName, String key) {
        // 0 doubles as the not-found and error result, so a stored 0L cannot be told apart from a
        // missing key.
        long value = 0;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(keyUri(tableName, key), new String[] { "key", "long" }, "key=?",
                    new String[] { "" + key }, null);
            if (c != null && c.moveToFirst()){
                int index = c.getColumnIndexOrThrow("long");
                value = c.getLong(index);
                LogUtil.logMessage("ProviderUtil", "queryLong:tableName = " + tableName + "，key=" + key + ",value="
                        + value);
            }else{
                LogUtil.logMessage("ProviderUtil", "queryLong：query failure!tableName = " + tableName + "，key=" + key
                        + ",value=" + value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            Util.closeQuietly(c);
        }
        return value;
    }

    /**
     * 删除表中关键字
     *
     * 
     * @param context
     * @param tableName
     * @param key
     */
    public static void deleteKey(Context context, String tableName, String key) {
        LogUtil.logContext("ProviderUtil", context);
        LogUtil.logMessage("ProviderUtil", "delete " + tableName + " key = " + key);
        ContentValues values = new ContentValues();
        values.put("key", key);

        // Uses the same key=? selection as the update methods, so only rows whose key column
        // equals key are targeted, with the URI path naming the key as well.
        String where = new String("key=?");
        String[] selectionArgs = new String[] { key };
        int hadDeleted = context.getContentResolver().delete(keyUri(tableName, key), where, selectionArgs);

        // The deleted-row count is only logged; the method returns nothing, so callers cannot see
        // whether anything was removed.
        if (hadDeleted > 0) {
            LogUtil.logMessage("ProviderUtil", "delete " + tableName + " key = " + key + " sucess!");
        } else {
            LogUtil.logMessage("ProviderUtil", "delete " + tableName + " key = " + key + " failure!");
        }

    }

    /**
     * 删除整个表
     *
     * 
     * @param context
     * @param tableName
     */
    public static void deleteTable(Context context, String tableName) {
        LogUtil.logContext("ProviderUtil", context);
        LogUtil.logMessage("ProviderUtil", "delete " + tableName);

        // Uses the table URI with no selection, so the request covers the whole table rather than
        // a single key; what that removes is decided by the provider.
        int hadDeleted = context.getContentResolver().delete(tableUri(tableName), null, null);

        if (hadDeleted == 1) {
            LogUtil.logMessage("ProviderUtil", "delete " + tableName + " sucess!");
        } else {
            LogUtil.logMessage("ProviderUtil", "delete " + tableName + " failure!");
        }

    }

    /**
     * @param tableName 表名
     */
    public static Uri tableUri(String tableName) {
        // Plain string concatenation: the base ends with a slash, so tableUri("settings") yields
        // the base followed by settings.
        return Uri.parse(ProviderUri.baseUri + tableName);
    }

    /**
     * 
     * @param tableName 表名
     * @param key 关键字
     */
    public static Uri keyUri(String tableName, String key) {
        // keyUri("settings", "volume") gives the base followed by settings/volume; the key goes
        // into the path as given, so a key containing a slash spans more than one path segment.
        return Uri.parse(ProviderUri.baseUri + tableName + "/" + key);
    }
}
