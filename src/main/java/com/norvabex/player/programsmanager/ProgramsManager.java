/*
 * Exposes a native programs manager through JSON commands. The factory wraps the caller's handler
 * in a ProgramsManagerHandlerBridge, and the private constructor hands that bridge to native code
 * and keeps the returned handle in program_manager_instance. Each public method is synchronized
 * and builds a small JSON object that always includes instance_addr set to that handle. It then
 * sends the object through InvokeMethod under its own numeric command id. User and movie details
 * are first serialized to JSON text and embedded as string values, and DestoryMctoProgramsManager
 * releases the native instance.
 */
package com.norvabex.player.programsmanager;

import android.util.Log;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.json.JSONException;
import org.json.JSONStringer;

public class ProgramsManager implements IMctoProgramsManager {
    
    /**
     * The bridge is the object native code calls back into, so the handler passed here receives
     * program events for this manager.
     */
    public static IMctoProgramsManager CreateMctoProgramsManager(IMctoProgramsManagerHandler program_handler) {
        ProgramsManagerHandlerBridge handler_bridge = new ProgramsManagerHandlerBridge(program_handler);
        return new ProgramsManager(handler_bridge);
    }

    /**
     * The argument must be an object made by CreateMctoProgramsManager, because it is cast to
     * ProgramsManager; any other implementation throws ClassCastException.
     */
    public static void DestoryMctoProgramsManager(IMctoProgramsManager program_manager) {
        native_DestoryMctoProgramsManager(((ProgramsManager)program_manager).program_manager_instance);
    }

    @Override
    public synchronized void Login(MctoPlayerUserInfo params) throws ProgramsManagerInvalidException {
        // A null user info sends nothing and returns quietly instead of throwing.
        if (null == params) {
            return;
        }
        JSONStringer cmd_json = new JSONStringer();
        try {
            // The user info becomes JSON text first and is stored under user_info as an escaped
            // string, not as a nested object.
            String tv_info = MakeMctoPlayerUserInfoJson(params).toString();
            String paraJson = cmd_json
                .object()
                .key("user_info").value(tv_info)
                .key("instance_addr").value(program_manager_instance)
                .endObject()
                .toString();
            if (!paraJson.isEmpty()) {
                InvokeMethod(10, paraJson);
            }
        } catch (JSONException e) {
            // A build failure is only printed: no request is sent and the caller gets no error.
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void Logout() throws ProgramsManagerInvalidException {
        // Carries only instance_addr, like GetStatus, PausePreLoad and ResumePreLoad.
        JSONStringer cmd_json = new JSONStringer();
        try {
            String paraJson = cmd_json
                .object()
                .key("instance_addr").value(program_manager_instance)
                .endObject()
                .toString();
            InvokeMethod(11, paraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void PushBack(MctoPlayerMovieParams params) throws ProgramsManagerInvalidException {
        JSONStringer cmd_json = new JSONStringer();
        try {
            // Same request shape as PushFront and Delete; only the command id differs.
            String params_info = MakeMctoPlayerMovieParamsJson(params).toString();
            String paraJson = cmd_json
                .object()
                .key("movie_params").value(params_info)
                .key("instance_addr").value(program_manager_instance)
                .endObject()
                .toString();
            if (!paraJson.isEmpty()) {
                InvokeMethod(2, paraJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void PushFront(MctoPlayerMovieParams params) throws ProgramsManagerInvalidException {
        JSONStringer cmd_json = new JSONStringer();
        try {
            String params_info = MakeMctoPlayerMovieParamsJson(params).toString();
            String paraJson = cmd_json
                .object()
                .key("movie_params").value(params_info)
                .key("instance_addr").value(program_manager_instance)
                .endObject()
                .toString();
            if (!paraJson.isEmpty()) {
                InvokeMethod(3, paraJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void Delete(MctoPlayerMovieParams params) throws ProgramsManagerInvalidException {
        JSONStringer cmd_json = new JSONStringer();
        try {
            // Sends the same full movie JSON as PushBack, under its own command id.
            String params_info = MakeMctoPlayerMovieParamsJson(params).toString();
            String paraJson = cmd_json
                .object()
                .key("movie_params").value(params_info)
                .key("instance_addr").value(program_manager_instance)
                .endObject()
                .toString();
            if (!paraJson.isEmpty()) {
                InvokeMethod(4, paraJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized String GetStatus() throws ProgramsManagerInvalidException {
        JSONStringer cmd_json = new JSONStringer();
        // Stays empty if building the request fails, so the method then returns an empty string
        // without calling native code.
        String paraJson = "";
        String status = "";
        try {
            paraJson = cmd_json
                .object()
                .key("instance_addr").value(program_manager_instance)
                .endObject()
                .toString();
            // The native reply is handed back to the caller as the status string.
            status = InvokeMethod(6, paraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    @Override
    public synchronized void SetMax(int max_num) throws ProgramsManagerInvalidException {
        JSONStringer cmd_json = new JSONStringer();
        try {
            // max_num is written as a JSON number under value, next to instance_addr.
            String paraJson = cmd_json
                .object()
                .key("instance_addr").value(program_manager_instance)
                .key("value").value(max_num)
                .endObject()
                .toString();
            InvokeMethod(7, paraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void PausePreLoad() throws ProgramsManagerInvalidException {
        JSONStringer cmd_json = new JSONStringer();
        try {
            String paraJson = cmd_json
                .object()
                .key("instance_addr").value(program_manager_instance)
                .endObject()
                .toString();
            InvokeMethod(8, paraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void ResumePreLoad() throws ProgramsManagerInvalidException {
        JSONStringer cmd_json = new JSONStringer();
        try {
            String paraJson = cmd_json
                .object()
                .key("instance_addr").value(program_manager_instance)
                .endObject()
                .toString();
            InvokeMethod(9, paraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ProgramsManager(ProgramsManagerHandlerBridge program_handler) {
        // The returned long is the native handle that every later request sends as instance_addr.
        program_manager_instance = native_CreateMctoProgramsManager(program_handler);
    }

    /**
     * Every public command funnels through here, passing its numeric id and JSON request to
     * native_InvokeNativeMethod and returning that call's string result.
     */
    private String InvokeMethod(int func_id, String json_str) {
        // The JSON may carry login credentials, so only the id is logged
        Log.v("CLog", "InvokeMethod, " + func_id);
        return native_InvokeNativeMethod(func_id, json_str);
    }

    /**
     * If building fails partway, the exception is printed and the partly built stringer is still
     * returned.
     */
    private JSONStringer MakeMctoPlayerUserInfoJson(MctoPlayerUserInfo user_info) {
        JSONStringer jsons = new JSONStringer();
        try {
            jsons.object()
                 .key("user_type").value(user_info.user_type)
                 .key("passport_cookie").value(user_info.passport_cookie)
                 .key("passport_id").value(user_info.passport_id)
                 .key("user_mail").value(user_info.user_mail)
                 .key("extend_info").value(user_info.extend_info)
                 .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsons;
    }

    /**
     * Flattens the movie fields and the nested player_movie_setting bitstream and audiotrack_lang
     * values into one object. The nested extend_info fields are renamed to bitstream_extend_info
     * and lang_extend_info, and the language type to lang_type, so they do not clash with the
     * top-level keys.
     */
    private JSONStringer MakeMctoPlayerMovieParamsJson(MctoPlayerMovieParams movie_params) {
        JSONStringer jsons = new JSONStringer();
        try {
            jsons.object()
                 .key("type").value(movie_params.type)
                 .key("tvid").value(movie_params.tvid)
                 .key("vid").value(movie_params.vid)
                 .key("cupid_vvid").value(movie_params.cupid_vvid)
                 .key("start_time").value(movie_params.start_time)
                 .key("filename").value(movie_params.filename)
                 .key("is_charge").value(movie_params.is_charge)
                 .key("is_video_offline").value(movie_params.is_video_offline)
                 .key("vrs_param").value(movie_params.vrs_param)
                 .key("vrs_vd_data").value(movie_params.vrs_vd_data)
                 .key("extend_info").value(movie_params.extend_info)
                 .key("bitstream").value(movie_params.player_movie_setting.bitstream.bitstream)
                 .key("hdr_type").value(movie_params.player_movie_setting.bitstream.hdr_type)
                 .key("bitstream_extend_info").value(movie_params.player_movie_setting.bitstream.extend_info)
                 .key("lang").value(movie_params.player_movie_setting.audiotrack_lang.lang)
                 .key("lang_type").value(movie_params.player_movie_setting.audiotrack_lang.type)
                 .key("channel_type").value(movie_params.player_movie_setting.audiotrack_lang.channel_type)
                 .key("lang_extend_info").value(movie_params.player_movie_setting.audiotrack_lang.extend_info)
                 .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsons;
    }

    /**
     * Zero until the constructor stores the handle returned by native_CreateMctoProgramsManager.
     */
    private long program_manager_instance = 0;

    // Native implementation.
    private static native long native_CreateMctoProgramsManager(ProgramsManagerHandlerBridge program_handler);
    private static native String native_InvokeNativeMethod(long program_manager_instance, String json_str);
    private static native void native_DestoryMctoProgramsManager(long program_manager_instance);
}
