package com.baidu.duersdk.offlinemsg;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * 离线消息解析SDK
 */
public interface OfflinemsgInterface extends CommonInterface {

    /**
     * These fully qualified class names must match the offline message row in
     * PlatformSdkConfig.SDK_ARRAY.
     */
    final static String CLASSIMPLNAME = "com.baidu.duersdk.offlinemsg.OfflinemsgImpl";
    final static String CLASSDEFAULTNAME = "com.baidu.duersdk.offlinemsg.NullOfflinemsgImpl";


    /**
     * 解析query 模式
     *
     * @param cxt                    resource
     * @param javaScriptString       json字符，包含所发送的命令数组
     * @param javaScriptWindowLoader 请求中的参数
     * @return 反馈内容为字符串
     */
    public String parseQueryResult(final Context cxt, final String javaScriptString, HashMap<String, String> javaScriptWindowLoader);

    /**
     * 更新APP本地联系人信息到离线消息引擎
     *
     * @param context src
     * @param json    json 的字符串形式
     */
    public void reloadContactNamePattenDic(Context context, String json);

    /**
     * 更新APP本地歌曲和歌手信息到离线消息引擎
     *
     * @param context src
     * @param json    json 的字符串形式
     */
    void reloadSongsSingerPattenDic(Context context, String json);

    /**
     * 更新服务器端APP列表信息到离线引擎
     *
     * @param context src
     * @param json    json 的字符串形式
     */
    void reloadAppsPattenDic(Context context, String json);

    /**
     * load play list
     *
     * @param context            src
     * @param json               json 的字符串形式
     */
    void reloadPlayListDic(Context context, String json);

    //sdk是否可用
    @Override
    boolean isAvailable();


    /**
     * These getters return the dictionaries held by the engine; the no-op class returns empty
     * arrays, not null.
     */
    public JSONArray getOfflineContactJsonArray(final Context context);
    public JSONArray getOfflineSongJsonArray(Context context);
    public JSONArray getOfflineSingerJsonArray(Context context);
    public JSONArray getOfflinePlayJsonArray(Context context);
    public JSONArray getOfflineAppJsonArray(Context context);
    
}
