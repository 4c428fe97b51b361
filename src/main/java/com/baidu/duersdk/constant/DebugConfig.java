/*
 * Holds debug endpoint URLs and a debug token in a string map. setDebugConfig fills the map from a
 * JSON object, and the getters read it back. getInstance lazily creates one shared instance under
 * a static lock.
 */
package com.baidu.duersdk.constant;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class DebugConfig {
    static DebugConfig instance;
    private static final Object mLock = new Object();

    private HashMap<String,String> configMap = null;

    public DebugConfig(){
        configMap = new HashMap<String,String>();
    }

    /**
     * The null check and the creation both run inside mLock, so callers racing on the first call
     * all receive the same object.
     */
    public static DebugConfig getInstance(){
        synchronized (mLock) {
            if (instance == null) {
                instance = new DebugConfig();
            }
            return instance;
        }
    }

    /**
     * A null config is ignored. optString yields an empty string for an absent key, so each URL
     * key is overwritten only when the JSON carries a non-empty value; otherwise it keeps its
     * earlier value. The token key is written on every non-null config, falling back to a built-in
     * default when absent.
     */
    public void setDebugConfig(JSONObject config){
        if (config != null){
            try{
                String ws_url = config.optString("debug_ws_url");
                if (!TextUtils.isEmpty(ws_url)){
                    configMap.put("debug_ws_url", ws_url);
                }
                String voice_server_url = config.optString("voice_server_url");
                if (!TextUtils.isEmpty(voice_server_url)){
                    configMap.put("voice_server_url", voice_server_url);
                }
                String statics_url = config.optString("statics_url");
                if (!TextUtils.isEmpty(statics_url)){
                    configMap.put("statics_url", statics_url);
                }
                String debug_token = config.optString("debug_token");
                if (!TextUtils.isEmpty(debug_token)){
                    configMap.put("debug_token", debug_token);
                } else {
                    configMap.put("debug_token", "dumi_debug_token_123");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public String getDebugWsUrl(){
        return configMap.get("debug_ws_url");
    }

    public String getVoiceServerUrl(){
        return configMap.get("voice_server_url");
    }

    public String getStaticsUrl(){
        return configMap.get("statics_url");
    }

    /**
     * Returns an empty string instead of null when no config has been applied, unlike the URL
     * getters, which return null for unset keys.
     */
    public String getDebugToken(){
        return configMap.get("debug_token") == null ? "" : configMap.get("debug_token");
    }
}
