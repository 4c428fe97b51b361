/*
 * Adapts the IMctoPlayer interface to a native player by turning every call into a JSON string
 * sent through one native dispatch function, identified by a numeric method id, and parsing the
 * JSON text it returns. Initialize must run first: it builds the player's handler and
 * data-listener bridges, hands the settings to native init, and only on success starts watching
 * headset plug events. Headset state is cached and turned into speaker/headset endpoint commands,
 * which Start sends again before playback begins. Any native failure comes back as an empty
 * string, so each getter falls back to a fixed default instead of throwing.
 */
package com.norvabex.player.nativemediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.norvabex.player.mctoplayer.IMctoPlayer;
import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUtils;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one native player handle for its lifetime; each call goes through InvokeMethod to
 * NativeInvokeMethod, except initialization, which uses native_InitMediaPlayer.
 */
public class NativeMediaPlayerBridge implements IMctoPlayer {
    /**
     * Opaque native handle set once by the constructor and passed as the first argument of every
     * native call.
     */
    private long native_media_player_object;
    /**
     * Both bridges are created in Initialize and handed to native init; the data-listener bridge
     * stays null when the app supplied no data listener.
     */
    private NativeMediaPlayerCallbackBridge native_player_handler_bridge;
    private NativeMediaPlayerDataListenerBridge native_player_datalistener_bridge;

    /**
     * The receiver and the Context it was registered with are kept together, because unregistering
     * in Initialize and Release needs both and is skipped when either is null.
     */
    private BroadcastReceiver headsetPlugReceiver_ = null;
    /**
     * Last known wired-headset state, written by the initial AudioManager check and by the plug
     * receiver, and read by Start to choose the endpoint.
     */
    private boolean headset_connected_ = false;
    private Context ctx_ = null;
    private AudioManager audio_manager_ = null;

    /**
     * Stores the handle and logs it; no native call happens until Initialize.
     */
    public NativeMediaPlayerBridge(long native_media_player_object) {
        this.native_media_player_object = native_media_player_object;
        Log.v("CLog", "NativeMediaPlayerBridge=" + native_media_player_object);
    }

    /**
     * Returns the native init result; the headset receiver and initial endpoint are set up only
     * when that result is true, and both are cleared when it is false.
     */
    @Override
    public boolean Initialize(MctoPlayerAppInfo app_info, Context context) { 
        // A new callback bridge wraps the app's handler on every call, so a repeated Initialize
        // replaces the previous bridge.
        this.native_player_handler_bridge = new NativeMediaPlayerCallbackBridge(app_info.handler);

        // Reset first so a repeated Initialize without a data listener passes null to native
        // rather than the older bridge.
        native_player_datalistener_bridge = null;
        Log.v("CLog", "NativeMediaPlayerBridge Initialize: data_listener == null");
        if (app_info.data_listener != null) {
            Log.v("CLog", "NativeMediaPlayerBridge Initialize: data_listener == null come here");
            native_player_datalistener_bridge = new NativeMediaPlayerDataListenerBridge(app_info.data_listener);
        }

        // The init payload has the form {"settings":{...},"extend_info":...}; with null settings,
        // "settings" is still sent, as an empty object.
        JSONObject app_info_obj = new JSONObject();

        // Fetched before native init but only used after it succeeds, to read the current headset
        // state.
        audio_manager_ = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        
        try {
            JSONObject player_config_obj = new JSONObject();
            // Booleans are sent as 1 or 0, so skip_titles = true becomes "skip_titles":1; numeric
            // and string settings are copied as they are.
            if (app_info.settings != null) {
                player_config_obj.put("preload_offset_endtime", app_info.settings.preload_offset_endtime);
                player_config_obj.put("skip_titles", (app_info.settings.skip_titles) ? 1 : 0);
                player_config_obj.put("skip_trailer", (app_info.settings.skip_trailer) ? 1 : 0);
                player_config_obj.put("mute", (app_info.settings.mute) ? 1 : 0);
                player_config_obj.put("adaptive_bitstream", (app_info.settings.adaptive_bitstream) ? 1 : 0);
                player_config_obj.put("bs_lowest", app_info.settings.bs_lowest);
                player_config_obj.put("bs_highest", app_info.settings.bs_highest);
                player_config_obj.put("scale", app_info.settings.scale);
                player_config_obj.put("subtitle_lang", app_info.settings.subtitle_lang);
                player_config_obj.put("decoder_type", app_info.settings.decoder_type);
                player_config_obj.put("subtitle_render", app_info.settings.subtitle_render);
                player_config_obj.put("extend_info", app_info.settings.extend_info);
            }

            app_info_obj.put("settings", player_config_obj);
            app_info_obj.put("extend_info", app_info.extend_info);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // If building the JSON threw, whatever keys were added before the exception are still
        // serialized and sent.
        String app_info_str = app_info_obj.toString();
        boolean ret = InitMediaPlayer(native_media_player_object, app_info_str, native_player_handler_bridge, native_player_datalistener_bridge);

        if (ret) {
            try {
                // A receiver left from an earlier successful Initialize is unregistered first, so
                // repeated calls never leave two receivers registered.
                if (headsetPlugReceiver_ != null && ctx_ != null) {
                    ctx_.unregisterReceiver(headsetPlugReceiver_);
                    headsetPlugReceiver_ = null;
                }

                // Headset plug broadcasts carry "state": 0 sends the speaker endpoint and 1 sends
                // the headset endpoint; intents without "state", or with any other value, change
                // nothing.
                headsetPlugReceiver_ = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if( intent.hasExtra("state") ){
                            if(intent.getIntExtra("state", 0)==0) { //有插上一个断开
                                headset_connected_ = false;
                                _SetEndPoint(true); //有线耳机拔出，切换Speaker模式
                            } else if(intent.getIntExtra("state", 0)==1) {
                                headset_connected_ = true;
                                _SetEndPoint(false);//有线耳机插入，切换有线耳机模式
                            }
                        }
                    }
                };

                // ctx_ is stored only after registration succeeds, so Release unregisters only a
                // receiver that was actually registered.
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_HEADSET_PLUG);
                context.registerReceiver(headsetPlugReceiver_, filter);
                ctx_ = context;
                
            }catch (Throwable t){
                t.printStackTrace();
            }

            // The receiver only reports later plug changes, so the current state is read once here
            // and the matching endpoint command is sent right away.
            if(null != audio_manager_) {
                if (!audio_manager_.isWiredHeadsetOn()) {
                    headset_connected_ = false;
                    _SetEndPoint(true); //有线耳机拔出，切换Speaker模式
                    Log.d("CLog", "AudioManager SetEndPoint: Speaker true");
                }
                else {
                    headset_connected_ = true;
                    _SetEndPoint(false);//有线耳机插入，切换有线耳机模式
                    Log.d("CLog", "AudioManager SetEndPoint: Speaker false");
                }
            } else {
                Log.e("CLog", "AudioManager null");
            }
        } else {
            // On failed init both references are dropped without unregistering, so Release will
            // skip unregistering afterwards.
            headsetPlugReceiver_ = null;
            ctx_ = null;
        }

        return ret;
    }

    /**
     * Wraps the native init so any Throwable, such as a missing native method, is printed and
     * reported as false.
     */
    public boolean InitMediaPlayer(long native_media_player_object, final String initInfo, final NativeMediaPlayerCallbackBridge native_player_handler_bridge, final NativeMediaPlayerDataListenerBridge native_player_datalistener_bridge) {
        boolean ret = false;
        try {
            // The native call always uses this bridge's own player object.
            ret = native_InitMediaPlayer(this.native_media_player_object, initInfo, native_player_handler_bridge, native_player_datalistener_bridge);
        } catch (Throwable t) {
            t.printStackTrace();
        }
          
        return ret;
    }
    /**
     * Native entry that receives the serialized app info plus the two bridge objects it may call
     * back into.
     */
    private native boolean native_InitMediaPlayer(long native_media_player_object, final String handler2json, final NativeMediaPlayerCallbackBridge native_player_handler_bridge, final NativeMediaPlayerDataListenerBridge native_player_datalistener_bridge);

    /**
     * Serializes the user fields into a flat JSON object and sends it as method id 5; if
     * serialization throws, an empty string is sent instead.
     */
    @Override
    public void Login(MctoPlayerUserInfo user_info) {
        JSONObject user_info_obj = new JSONObject();
        String user_info_str = "";
        try {
            user_info_obj.put("user_type", user_info.user_type);
            user_info_obj.put("passport_cookie", user_info.passport_cookie);
            user_info_obj.put("passport_id", user_info.passport_id);
            user_info_obj.put("user_mail", user_info.user_mail);
            user_info_obj.put("extend_info", user_info.extend_info);
            user_info_str = user_info_obj.toString();   
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        InvokeMethod(5, user_info_str);
    }

    /**
     * Sends method id 6 with an empty JSON object, as do the other parameterless calls in this
     * class.
     */
    @Override
    public void Logout() {
        InvokeMethod(6, "{}");
    }

    /**
     * Builds the movie JSON, sends it as method id 7 and returns the "playid" from the reply, or
     * -1 when the reply is empty or has no readable "playid".
     */
    @Override
    public long PrepareMovie(MctoPlayerMovieParams movie) {
        JSONObject movie_obj = new JSONObject();
        String movie_str = "";
        try {
            JSONObject player_movie_setting_obj = new JSONObject();
            // These keys contain literal dots; the bitstream fields are flat keys inside
            // player_movie_setting, not a nested object, while audiotrack_lang is a nested object.
            player_movie_setting_obj.put("bitstream.bitstream", movie.player_movie_setting.bitstream.bitstream);
            player_movie_setting_obj.put("bitstream.hdr_type", movie.player_movie_setting.bitstream.hdr_type);
            player_movie_setting_obj.put("bitstream.extend_info", movie.player_movie_setting.bitstream.extend_info);

            JSONObject audiotrack_lang_obj = new JSONObject();
            audiotrack_lang_obj.put("lang", movie.player_movie_setting.audiotrack_lang.lang);
            audiotrack_lang_obj.put("type", movie.player_movie_setting.audiotrack_lang.type);
            audiotrack_lang_obj.put("channel_type", movie.player_movie_setting.audiotrack_lang.channel_type);
            audiotrack_lang_obj.put("extend_info", movie.player_movie_setting.audiotrack_lang.extend_info);
            
            player_movie_setting_obj.put("audiotrack_lang", audiotrack_lang_obj);
            movie_obj.put("player_movie_setting", player_movie_setting_obj);
            
            movie_obj.put("type", movie.type);
            movie_obj.put("filename", movie.filename);
            movie_obj.put("tvid", movie.tvid);
            movie_obj.put("vid", movie.vid);
            movie_obj.put("cupid_vvid", movie.cupid_vvid);
            // As in Initialize, is_charge and is_video_offline go out as 1 or 0.
            movie_obj.put("is_charge", movie.is_charge ? 1 : 0);
            movie_obj.put("start_time", movie.start_time);
            movie_obj.put("is_video_offline", movie.is_video_offline ? 1 : 0);
            movie_obj.put("vrs_param", movie.vrs_param);
            movie_obj.put("vrs_vd_data", movie.vrs_vd_data);
            movie_obj.put("extend_info", movie.extend_info);
            movie_str = movie_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Example: a reply of {"playid":42} returns 42, while an empty reply returns -1.
        String jsonResult = InvokeMethod(7, movie_str);
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                return result_obj.getLong("playid");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns the native reply text unchanged, which is an empty string if the native call failed.
     */
    @Override
    public String GetMovieJSON() {
        return InvokeMethod(8, "{}");
    }

    /**
     * Never returns null: an empty reply gives a freshly constructed MctoPlayerVideoInfo with its
     * default field values.
     */
    @Override
    public MctoPlayerVideoInfo GetVideoInfo() {
        String jsonResult = InvokeMethod(9, "{}");
        MctoPlayerVideoInfo videoInfo = new MctoPlayerVideoInfo();
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                // Fields are filled in this order, and the first missing or mistyped key throws;
                // earlier fields keep the parsed values and later ones keep their defaults, so a
                // reply without "hw_acc" still sets valid, tvid, albumid, bitstream, has_audio and
                // has_video.
                videoInfo.valid = result_obj.getBoolean("valid");
                videoInfo.tvid = result_obj.getString("tvid");
                videoInfo.albumid = result_obj.getString("albumid");
                videoInfo.bitstream = result_obj.getInt("bitstream");
                videoInfo.has_audio = result_obj.getBoolean("has_audio");
                videoInfo.has_video = result_obj.getBoolean("has_video");
                videoInfo.hw_acc = result_obj.getBoolean("hw_acc");
                videoInfo.height = result_obj.getInt("height");
                videoInfo.width = result_obj.getInt("width");
                videoInfo.frame_rate = result_obj.getInt("frame_rate");
                videoInfo.dropped_frames = result_obj.getInt("dropped_frames");
                videoInfo.average_speed = result_obj.getInt("average_speed");
                videoInfo.speed = result_obj.getInt("speed");
                videoInfo.video_codec = result_obj.getInt("video_codec");
                videoInfo.audio_codec = result_obj.getInt("audio_codec");
                videoInfo.total_play_time = result_obj.getInt("total_play_time");
                videoInfo.total_current_movie_play_time = result_obj.getInt("total_current_movie_play_time");
                videoInfo.title_time = result_obj.getInt("title_time");
                videoInfo.trailer_time = result_obj.getInt("trailer_time");
                videoInfo.dimension_type = result_obj.getInt("dimension_type");
                videoInfo.pano_type = result_obj.getInt("pano_type");
                videoInfo.stream_type = result_obj.getInt("stream_type");
                videoInfo.vr_render_type = result_obj.getInt("vr_render_type");
                videoInfo.extend_info = result_obj.getString("extend_info");
                videoInfo.video_size = result_obj.getLong("video_size");
                videoInfo.audio_size = result_obj.getLong("audio_size");              
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return videoInfo;
    }
    
    /**
     * Sends the same movie JSON as PrepareMovie, with its keys added in a different order, as
     * method id 11, and returns the new "playid" or -1 in the same way.
     */
    @Override
    public long SetNextMovie(MctoPlayerMovieParams movie) {
        JSONObject movie_obj = new JSONObject();
        String movie_str = "";
        try {

            movie_obj.put("type", movie.type);
            movie_obj.put("filename", movie.filename);
            movie_obj.put("tvid", movie.tvid);
            movie_obj.put("vid", movie.vid);
            movie_obj.put("cupid_vvid", movie.cupid_vvid);
            movie_obj.put("is_charge", movie.is_charge ? 1 : 0);
            movie_obj.put("start_time", movie.start_time);
            movie_obj.put("is_video_offline", movie.is_video_offline ? 1 : 0);
            movie_obj.put("vrs_param", movie.vrs_param);
            movie_obj.put("vrs_vd_data", movie.vrs_vd_data);
            movie_obj.put("extend_info", movie.extend_info);


            JSONObject player_movie_setting_obj = new JSONObject();
            player_movie_setting_obj.put("bitstream.bitstream", movie.player_movie_setting.bitstream.bitstream);
            player_movie_setting_obj.put("bitstream.hdr_type", movie.player_movie_setting.bitstream.hdr_type);
            player_movie_setting_obj.put("bitstream.extend_info", movie.player_movie_setting.bitstream.extend_info);

            JSONObject audiotrack_lang_obj = new JSONObject();
            audiotrack_lang_obj.put("lang", movie.player_movie_setting.audiotrack_lang.lang);
            audiotrack_lang_obj.put("type", movie.player_movie_setting.audiotrack_lang.type);
            audiotrack_lang_obj.put("channel_type", movie.player_movie_setting.audiotrack_lang.channel_type);
            audiotrack_lang_obj.put("extend_info", movie.player_movie_setting.audiotrack_lang.extend_info);

            player_movie_setting_obj.put("audiotrack_lang", audiotrack_lang_obj);
            movie_obj.put("player_movie_setting", player_movie_setting_obj);

            movie_str = movie_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        
        String jsonResult = InvokeMethod(11, movie_str);
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                return result_obj.getLong("playid");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return -1;
    }
    
    /**
     * Sends one audio track's fields as method id 12 and returns the matching video streams, or
     * null when the reply is empty or malformed.
     */
    @Override
    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage audiotrack_lang) {
        JSONObject audiotrack_lang_obj = new JSONObject();
        String audiotrack_lang_str = "";
        try {
            audiotrack_lang_obj.put("lang", audiotrack_lang.lang);
            audiotrack_lang_obj.put("type", audiotrack_lang.type);
            audiotrack_lang_obj.put("channel_type", audiotrack_lang.channel_type);
            audiotrack_lang_obj.put("extend_info", audiotrack_lang.extend_info);

            audiotrack_lang_str = audiotrack_lang_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        String jsonResult = InvokeMethod(12, audiotrack_lang_str);
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                int size = result_obj.getInt("size");
                // The array is sized from "size", not from the array length, so if "size" is 3 and
                // "streams" holds 2 entries the last slot stays null.
                MctoPlayerVideostream[] streams = new MctoPlayerVideostream[size];
                if (size > 0) {
                    JSONArray streams_json = result_obj.getJSONArray("streams");
                    // "streams" is only read when size is positive; a size of 0 returns an empty
                    // array without touching that key.
                    for (int i = 0; i < streams_json.length(); ++i) {
                        JSONObject stream_obj = streams_json.getJSONObject(i);

                        MctoPlayerVideostream stream = new MctoPlayerVideostream();
                        // The bitstream value is read from the key "stream", while the outgoing
                        // requests in this class use "bs" or "bitstream.bitstream".
                        stream.bitstream = stream_obj.getInt("stream");
                        stream.hdr_type = stream_obj.getInt("hdr_type");
                        stream.extend_info = stream_obj.getString("extend_info");

                        streams[i] = stream;
                    }
                }

                return streams;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // Null, not an empty array, signals that no usable reply came back.
        return null;
    }

    /**
     * Same size-then-array parsing as GetBitStreams, via method id 13; each entry yields lang,
     * type, channel_type and extend_info.
     */
    @Override
    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() {
        String jsonResult = InvokeMethod(13, "{}");
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                int size = result_obj.getInt("size");
                MctoPlayerAudioTrackLanguage[] langs = new MctoPlayerAudioTrackLanguage[size];
                if (size > 0) {
                    // Audio track entries are also listed under the key "streams".
                    JSONArray langs_json = result_obj.getJSONArray("streams");
                    for (int i = 0; i < langs_json.length(); ++i) {
                        JSONObject lang_obj = langs_json.getJSONObject(i);

                        MctoPlayerAudioTrackLanguage lang = new MctoPlayerAudioTrackLanguage();
                        lang.lang = lang_obj.getInt("lang");
                        lang.type = lang_obj.getInt("type");
                        lang.channel_type = lang_obj.getInt("channel_type");
                        lang.extend_info = lang_obj.getString("extend_info");

                        langs[i] = lang;                       
                    }
                }

                return langs;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike the other list getters, "langs" is read before the size check, so a reply without
     * "langs" returns null even when size is 0.
     */
    @Override
    public int[] GetSubtitleLanguages() {
        String jsonResult = InvokeMethod(14, "{}");
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                int size = result_obj.getInt("size");
                int[] langs = new int[size];
                JSONArray langs_json = result_obj.getJSONArray("langs");
                if (size > 0) {
                    for (int i = 0; i < langs_json.length(); ++i) {
                        JSONObject lang_obj = langs_json.getJSONObject(i);
                        // Each entry is an object whose "lang" field becomes one int, so
                        // [{"lang":1},{"lang":4}] yields {1, 4}.
                        langs[i] = lang_obj.getInt("lang");
                    }
                }
                return langs;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }
    
    /**
     * Returns "subtitlelanguage" from method id 15, or 0 when the reply is empty or unreadable.
     */
    @Override
    public int GetCurrentSubtitleLanguage() {
        String jsonResult = InvokeMethod(15, "{}");
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                return result_obj.getInt("subtitlelanguage");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Never returns null: an empty or unreadable reply yields a new default
     * MctoPlayerAudioTrackLanguage.
     */
    @Override
    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() {
        String jsonResult = InvokeMethod(16, "{}");
        MctoPlayerAudioTrackLanguage lang = null;
        if (jsonResult.isEmpty()) {
            lang = new MctoPlayerAudioTrackLanguage();
        } else {
            try {
                JSONObject obj = new JSONObject(jsonResult);
                lang = new MctoPlayerAudioTrackLanguage();
                lang.lang = obj.getInt("lang");
                lang.type = obj.getInt("type");
                lang.channel_type = obj.getInt("channel_type");
                lang.extend_info = obj.getString("extend_info");
                
            } catch (JSONException ex) {
                ex.printStackTrace();
                // A partly filled object is discarded and replaced with a fresh default one, so
                // callers never see half-parsed tracks.
                lang = new MctoPlayerAudioTrackLanguage();
            }
        }
        return lang;
    }

    /**
     * Reads "bs" from method id 17; the fallback here is 2, not 0.
     */
    @Override
    public int GetCurrentBitStream() {
        String jsonResult = InvokeMethod(17, "{}");
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                return result_obj.getInt("bs");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return 2;
    }

    /**
     * Duration from method id 18, time from 19 and buffer length from 20 each fall back to 0 when
     * the reply is empty or lacks the key.
     */
    @Override
    public long GetDuration() {
        String jsonResult = InvokeMethod(18, "{}");
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                return result_obj.getLong("duration");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public long GetTime() {
        String jsonResult = InvokeMethod(19, "{}");
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                return result_obj.getLong("time");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }
    
    @Override
    public int GetBufferLength() {
        String jsonResult = InvokeMethod(20, "{}");
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                return result_obj.getInt("buffer_length");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Sends the endpoint and audio post-processing commands before the start call, so they are in
     * effect when playback begins.
     */
    @Override
    public void Start() {
        boolean dap_support = false;

        // Reuses the cached headset state rather than asking AudioManager again; if Initialize
        // never succeeded the flag is false and the speaker endpoint is chosen.
        if (headset_connected_) {
            _SetEndPoint(false);
        } else {
            _SetEndPoint(true);
        }

        //dap_support
        if(NativeMediaPlayer.platform != 3){
            // The Dolby audio post-processing check runs only when NativeMediaPlayer.platform is
            // not 3; on that platform dap_support stays false and the disable command is sent.
            dap_support = MctoPlayerUtils.IsDolbyAudioPostprocessingSupported();
        }

        _SetDapOn(dap_support);
        // Method id 21 is sent last, after both commands.
        InvokeMethod(21, "{}");
    }
      
    /**
     * Sends command 2006 with enable set to 1 or 0 through InvokeMctoPlayerCommand, which wraps it
     * into method id 50.
     */
    private void _SetDapOn(boolean dap_on) {
        if (dap_on) {
            InvokeMctoPlayerCommand(2006, "{\"enable\":1}");
        } else {
            InvokeMctoPlayerCommand(2006, "{\"enable\":0}");
        }
    }

    /**
     * Example: true sends {"command":2007,"params":"{\"speaker\":1}"} as method id 50; false sends
     * the same with speaker 0.
     */
    private void _SetEndPoint(boolean speaker) {
        if (speaker) {
            InvokeMctoPlayerCommand(2007, "{\"speaker\":1}");
        } else {
            InvokeMctoPlayerCommand(2007, "{\"speaker\":0}");
        }
    }

    /**
     * Pause, Resume and Stop each send only their method id (22, 23, 24) with an empty JSON
     * object.
     */
    @Override
    public void Pause() {
        InvokeMethod(22, "{}");
    }

    @Override
    public void Resume() {
        InvokeMethod(23, "{}");
    }

    @Override
    public void Stop() {
        InvokeMethod(24, "{}");
    }

    /**
     * The position is sent unchanged as "msec", for example SeekTo(90000) sends {"msec":90000} as
     * method id 26.
     */
    @Override
    public void SeekTo(long time) {
        JSONObject methoud_params_obj = new JSONObject();
        String methoud_params = "";
        try {
            methoud_params_obj.put("msec", time);
            methoud_params = methoud_params_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        InvokeMethod(26, methoud_params);
    }

    /**
     * Either argument may be null, and its keys are then left out; with both null the call sends
     * "{}" as method id 28.
     */
    @Override
    public void SwitchStream(MctoPlayerVideostream stream, MctoPlayerAudioTrackLanguage lang) {
        JSONObject methoud_params_obj = new JSONObject();
        String methoud_params = "";
        try {
            if (stream != null) {
                methoud_params_obj.put("bs", stream.bitstream);
                methoud_params_obj.put("hdr_type", stream.hdr_type);
                // A null extend_info is replaced with "" on the caller's own object, so this call
                // changes the argument it was given.
                if(stream.extend_info == null) stream.extend_info = "";
                methoud_params_obj.put("video_extend_info", stream.extend_info);
            }

            if (lang != null) {
                methoud_params_obj.put("lang", lang.lang);
                methoud_params_obj.put("type", lang.type);
                methoud_params_obj.put("channel_type", lang.channel_type);
                // Audio extend_info goes out as "extend_info" while video extend_info uses
                // "video_extend_info", so the two never share a key.
                if(lang.extend_info == null) lang.extend_info = "";
                methoud_params_obj.put("extend_info", lang.extend_info);
            }
            methoud_params = methoud_params_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        InvokeMethod(28, methoud_params);
    }

    /**
     * Both flags go out as 1 or 0 in one call, method id 30.
     */
    @Override
    public void SkipTitleAndTail(boolean skip_title, boolean skip_tail) {
        JSONObject methoud_params_obj = new JSONObject();
        String methoud_params = "";
        try {
            methoud_params_obj.put("title", skip_title ? 1 : 0);
            methoud_params_obj.put("tail", skip_tail ? 1 : 0);
            methoud_params = methoud_params_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        InvokeMethod(30, methoud_params);
    }

    /**
     * Sends mute as 1 or 0 via method id 32.
     */
    @Override
    public void SetMute(boolean mute) {
        JSONObject methoud_params_obj = new JSONObject();
        String methoud_params = "";
        try {
            methoud_params_obj.put("mute", mute ? 1 : 0);
            methoud_params = methoud_params_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        InvokeMethod(32, methoud_params);
    }

    /**
     * Left and right values are sent as given, without range checks, via method id 54.
     */
    @Override
    public void SetVolume(int left, int right) {
        JSONObject methoud_params_obj = new JSONObject();
        String methoud_params = "";
        try {
            methoud_params_obj.put("left", left);
            methoud_params_obj.put("right", right);
            methoud_params = methoud_params_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        InvokeMethod(54, methoud_params);
    }

    @Override
    public int SetEnhance(boolean is_on, int level, int type) {
        return 0;
    }

    @Override
    public void SetEnhanceParam(int type) {
    }

    /**
     * Sends the scale under "value" via method id 33; GetVideoScale reads the same key back from
     * method id 34.
     */
    @Override
    public void SetVideoScale(int scale) {
        JSONObject methoud_params_obj = new JSONObject();
        String methoud_params = "";
        try {
            methoud_params_obj.put("value", scale);
            methoud_params = methoud_params_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        InvokeMethod(33, methoud_params);
    }

    /**
     * Falls back to 0 when the reply is empty or has no readable "value".
     */
    @Override
    public int GetVideoScale() {
        String jsonResult = InvokeMethod(34, "{}");
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                return result_obj.getInt("value");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The rectangle is sent as four separate integers via method id 35, with no validation here.
     */
    @Override
    public void SetVideoRect(int x, int y, int width, int height) {
        JSONObject methoud_params_obj = new JSONObject();
        String methoud_params = "";
        try {
            methoud_params_obj.put("x", x);
            methoud_params_obj.put("y", y);
            methoud_params_obj.put("width", width);
            methoud_params_obj.put("height", height);
            methoud_params = methoud_params_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        InvokeMethod(35, methoud_params);
    }

    /**
     * Sends the zoom value under "value" via method id 36.
     */
    @Override
    public void Zoom(int value) {
        JSONObject methoud_params_obj = new JSONObject();
        String methoud_params = "";
        try {
            methoud_params_obj.put("value", value);
            methoud_params = methoud_params_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        InvokeMethod(36, methoud_params);
    }

    /**
     * Sends the subtitle language under "lang" via method id 37.
     */
    @Override
    public void SwitchSubtitle(int subtitle_lang) {
        JSONObject methoud_params_obj = new JSONObject();
        String methoud_params = "";
        try {
            methoud_params_obj.put("lang", subtitle_lang);
            methoud_params = methoud_params_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        InvokeMethod(37, methoud_params);
    }

    /**
     * Reads "state" from method id 38, falling back to 0.
     */
    @Override
    public int GetState() {
        int ret = 0;
        String jsonResult = InvokeMethod(38, "{}");
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                ret = result_obj.getInt("state");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }
    
    /**
     * The fallbacks differ: an empty reply returns 2 but a reply that cannot be parsed returns 0.
     */
    @Override
    public int GetEndStateReason() {
        String jsonResult = InvokeMethod(39, "{}");
        if (jsonResult.isEmpty()) {
            return 2;
        } else {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                return result_obj.getInt("end_state_reason");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return 0;
        }
    }

    @Override
    public void SetWindow(Object view, int render_type) {
    }

    @Override
    public long GetNativePlayerID() {
        return 0;
    }

    /**
     * Unregisters the headset receiver and drops the Context and AudioManager references;
     * headset_connected_ keeps its last value.
     */
    @Override
    public void Release() {
        try {
            if (headsetPlugReceiver_ != null && ctx_ != null) {
                ctx_.unregisterReceiver(headsetPlugReceiver_);
                headsetPlugReceiver_ = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Cleared in finally so both references are dropped even when unregistering throws.
            audio_manager_ = null;
            ctx_ = null;
        }
    }

    /**
     * Sends method id 41 with no parameters.
     */
    @Override
    public void Retry() {
        InvokeMethod(41, "{}");
    }

    /**
     * Never returns null: an empty reply or any parse error yields a default MctoPlayerError, and
     * the parse error is not printed.
     */
    @Override
    public MctoPlayerError GetErrorCode() {
        String jsonResult = InvokeMethod(42, "{}");
        MctoPlayerError con = null;
        if (jsonResult.isEmpty()) {
            con = new MctoPlayerError();
        } else {
            try {
                JSONObject obj = new JSONObject(jsonResult);
                con = new MctoPlayerError();
                con.business = obj.getInt("business");
                con.type = obj.getInt("type");
                con.details = obj.getString("details");
                con.extend_info = obj.getString("extend_info");

            } catch (JSONException ex) {
                con = new MctoPlayerError();
            }
        }
        return con;
    }

    /**
     * Reads "ad_count_down" from method id 43; parse errors are silently swallowed and 0 is
     * returned.
     */
    @Override
    public int GetADCountDown() {
        int ret = 0;
        String jsonResult = InvokeMethod(43, "{}");
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject obj = new JSONObject(jsonResult);
                ret = obj.getInt("ad_count_down");
            } catch (JSONException ex) {
            }
        }
        return ret;
    }

    @Override
    public IMctoPlayerHandler GetPlayerHandler() {
        return null;
    }

    /**
     * Sleep and Wakeup send method ids 44 and 45 with no parameters.
     */
    @Override
    public void Sleep() {
        InvokeMethod(44, "{}");
    }

    @Override
    public void Wakeup() {
        InvokeMethod(45, "{}");
    }

    /**
     * ResumeLoad and PauseLoad send method ids 46 and 47 with no parameters.
     */
    @Override
    public void ResumeLoad() {
        InvokeMethod(46, "{}");
    }

    @Override
    public void PauseLoad() {
        InvokeMethod(47, "{}");
    }

    /**
     * The params string is nested as a JSON string value, not as an object, and the native reply
     * is returned unchanged; ad commands go through method id 49.
     */
    @Override
    public String InvokeAdCommand(int cmd, String params) {
        JSONObject methoud_params_obj = new JSONObject();
        String methoud_params = "";
        try {
            methoud_params_obj.put("command", cmd);
            methoud_params_obj.put("params", params);
            methoud_params = methoud_params_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return InvokeMethod(49, methoud_params);
    }

    /**
     * Same wrapping as InvokeAdCommand but routed through method id 50; the endpoint and
     * post-processing helpers use this path.
     */
    @Override
    public String InvokeMctoPlayerCommand(int cmd, String params) {
        JSONObject methoud_params_obj = new JSONObject();
        String methoud_params = "";
        try {
            methoud_params_obj.put("command", cmd);
            methoud_params_obj.put("params", params);
            methoud_params = methoud_params_obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return InvokeMethod(50, methoud_params);
    }

    /**
     * Defaults to true, so an empty or unreadable reply reports waiting; only "waiting":1 gives
     * true, any other number false.
     */
    @Override
    public boolean GetWaiting() {
        boolean waiting = true;
        String jsonResult = InvokeMethod(53, "{}");
        if (!jsonResult.isEmpty()) {
            try {
                JSONObject result_obj = new JSONObject(jsonResult);
                waiting = result_obj.getInt("waiting") == 1 ? true : false;
            } catch (JSONException ex) {
            }
        }
        return waiting;
    }

    /**
     * Passes param straight to native as method id 55 without building any JSON.
     */
    @Override
    public void SnapShot(String param){
        InvokeMethod(55, param);
    }

    /**
     * Single path to native for every call except init: any Throwable is printed and turned into
     * "", which is why each caller treats an empty reply as failure.
     */
    private String InvokeMethod(int method_type, String methoud_params) {
        String ret = "";
        try {
            ret = NativeInvokeMethod(native_media_player_object, method_type, methoud_params);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    /**
     * The reply here is a bare number, not JSON: "1" returns true, "0" returns false, and an empty
     * reply returns false.
     */
    public boolean IsCalledInPlayerThread() {
        String jsonResult = InvokeMethod(1000, "{}");
        if (jsonResult.isEmpty()) {
            return false;
        }
        return 1 == Long.valueOf(Long.parseLong(jsonResult)).longValue();
    }

    /**
     * Native dispatcher taking the handle, a numeric method id and a JSON parameter string, and
     * returning a string reply.
     */
    private native String NativeInvokeMethod(long native_media_player_object, int method_type, String methoud_params);
}
