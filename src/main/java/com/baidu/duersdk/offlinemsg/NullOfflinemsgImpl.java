/*
 * Fallback offline message engine that parses nothing, keeps no data and reports itself
 * unavailable. Queries get a fixed error JSON, every reload call is ignored, and each getter
 * returns a fresh empty JSONArray, so callers never receive null.
 */
package com.baidu.duersdk.offlinemsg;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * 离线消息解析SDK
 */
public class NullOfflinemsgImpl implements OfflinemsgInterface {

    public NullOfflinemsgImpl(Context context) {
    }

    @Override
    public String parseQueryResult(Context cxt, String javaScriptString, HashMap<String, String> window) {
        // Returns the fixed object {"status":-1,"msg":"duer offine engine is missing"} whatever
        // the inputs, so callers can parse it like a real result and branch on the negative
        // status.
        return "{"
                + "\"" + "status" + "\":" + "-1" + ","
                + "\"" + "msg" + "\":" + "\"" + "duer offine engine is missing" + "\"" + ""
                + "}";
    }

    // load contact
    @Override
    public void reloadContactNamePattenDic(final Context context, final String contactJsonString) {
    }

    @Override
    public void reloadSongsSingerPattenDic(final Context context, final String songsSingerJsonString) {
    }

    // load apps
    @Override
    public void reloadAppsPattenDic(final Context context, final String appsJsonString) {
    }

    @Override
    public void reloadPlayListDic(final Context context, final String playListJsonString) {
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
    public JSONArray getOfflineContactJsonArray(final Context context) {
        // A new array on each call means a caller that adds to the result cannot affect what later
        // calls return.
        return new JSONArray();
    }

    @Override
    public JSONArray getOfflineSongJsonArray(Context context) {
        return new JSONArray();
    }

    @Override
    public JSONArray getOfflineSingerJsonArray(Context context) {
        return new JSONArray();
    }

    @Override
    public JSONArray getOfflinePlayJsonArray(Context context) {
        return new JSONArray();
    }

    @Override
    public JSONArray getOfflineAppJsonArray(Context context) {
        return new JSONArray();
    }
}
