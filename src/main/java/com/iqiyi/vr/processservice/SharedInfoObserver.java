/*
 * Watches one table-and-key content URI. On each change notification it re-reads that key through
 * ProcessService, using the getter chosen by type, and hands the fresh value to an
 * OnValueChangeListener. getUri returns the same per-key URI that ProviderUtil writes to.
 */
package com.iqiyi.vr.processservice;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

/**
 * 
 * shared info observer
 * 
 */
public class SharedInfoObserver extends ContentObserver {

    private Context context;
    private String tableName;
    private String key;
    private Object value;
    /**
     * type selects the getter in onChange: 0 string, 1 bool, 2 int, 3 float, 4 long; any other
     * number leaves value unchanged.
     */
    private int type = 0;
    private OnValueChangeListener listener;
    private final String tag = getClass().getSimpleName();

    public SharedInfoObserver(Context context, String tableName, String key, OnValueChangeListener listener, int type) {
        // No Handler is given, so notifications are not posted through one.
        super(null);
        this.context = context;
        this.tableName = tableName;
        this.key = key;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Logs value before it is refreshed, so the message shows the previous reading.
        LogUtil.logMessage(tag, "onChange:selfChange = " + selfChange + ",mTableName = " + tableName + ",mKey = " + key
                + ",mValue = " + value);
        switch (type) {
        case 0:
            value = ProcessService.getInstance().getSharedInfoAsString(context, tableName, key);
            break;
        case 1:
            value = ProcessService.getInstance().getSharedInfoAsBool(context, tableName, key);
            break;
        case 2:
            value = ProcessService.getInstance().getSharedInfoAsInt(context, tableName, key);
            break;
        case 3:
            value = ProcessService.getInstance().getSharedInfoAsFloat(context, tableName, key);
            break;
        case 4:
            value = ProcessService.getInstance().getSharedInfoAsLong(context, tableName, key);
            break;
        }
        LogUtil.logContext(tag, context);
        listener.onChange(selfChange, value);
    }

    public Uri getUri() {
        return ProviderUtil.keyUri(tableName, key);
    }

}
