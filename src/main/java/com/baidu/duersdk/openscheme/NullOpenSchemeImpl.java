/*
 * No-op fallback for opening schemes: openScheme ignores its arguments, destory does nothing, and
 * isAvailable returns false.
 */
package com.baidu.duersdk.openscheme;

import android.content.Context;

import org.json.JSONObject;

public class NullOpenSchemeImpl implements OpenSchemeInterface {

    public NullOpenSchemeImpl(Context context) {

    }

    @Override
    public void destory() {

    }

    //sdk是否可用
    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void openScheme(Context context, JSONObject jsObject) {

    }
}
