/*
 * Java front end for a native clip player. The constructor creates a native instance, and its
 * handle goes with every native call. Operations become an int command code plus a JSON string
 * that goes through InvokeMethod. Pictures come back through a PumaClipPlayerHandlerBridge that is
 * registered in Initialize. Callers get a player from CreateMctoClipPlayer and free the native
 * instance with DestoryMctoClipPlayer. Public operations are synchronized on the instance, so
 * calls on one player never overlap.
 */
package com.norvabex.player.mctoclipplayer;

import android.util.Log;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;

import org.json.JSONException;
import org.json.JSONStringer;

public class PumaClipPlayer implements IMctoClipPlayer{
    /**
     * Handle returned by native_CreateMctoClipPlayer. It is passed to every native call, and this
     * class never resets it.
     */
    private long clip_player_instance = 0;
    /**
     * Set by Initialize. This field keeps the registered bridge referenced for the life of this
     * object.
     */
    private PumaClipPlayerHandlerBridge clip_player_handler = null;

    /**
     * The constructor is private, so instances come only from CreateMctoClipPlayer.
     */
    private PumaClipPlayer(){
        clip_player_instance = native_CreateMctoClipPlayer();
    }
    public static IMctoClipPlayer CreateMctoClipPlayer(){
        return new PumaClipPlayer();
    }
    /**
     * The argument must be an object returned by CreateMctoClipPlayer, or the cast throws
     * ClassCastException. The object keeps its handle field after the native instance is
     * destroyed.
     */
    public static void DestoryMctoClipPlayer(IMctoClipPlayer clip_player){
        native_DestoryMctoClipPlayer(((PumaClipPlayer)clip_player).clip_player_instance);
    }
    @Override
    public synchronized boolean Initialize(IMctoClipPlayerHandler player_handler){
        // Each call wraps the handler in a new bridge and replaces the previous one.
        clip_player_handler = new PumaClipPlayerHandlerBridge(player_handler);
        return native_InitMctoClipPlayer(clip_player_instance, clip_player_handler);
    }
    @Override
    public synchronized void Release() throws MctoClipPlayerInvalidException
    {
        // Release, PrepareClipMovie and Stop each send their own command code (1, 2 and 3) through
        // the same native entry point.
        InvokeMethod( 1, "");
    }
    @Override
    public synchronized void PrepareClipMovie(MctoPlayerMovieParams movie_params, int video_duration, int video_pts_path) throws MctoClipPlayerInvalidException
    {
        JSONStringer stringer = new JSONStringer();

        try {
            String content = MakeMctoPlayerMovieParamsJson(movie_params).toString();
            // The movie parameters go in as a JSON string value, not as a nested object, so their
            // quotes arrive escaped. With duration 60000 and interval 1000 the result is
            // {"movie_params":"{\"type\":...}","duration":60000,"interval":1000}.
            content = stringer.object()
                    .key( "movie_params").value(content)
                    .key( "duration").value(video_duration)
                    .key( "interval").value(video_pts_path)
                    .endObject().toString();

            if (!content.isEmpty())
                InvokeMethod( 2, content);
        } catch (JSONException e) {
            // If building the JSON throws, the stack trace is printed and no command is sent.
            e.printStackTrace();
        }

    }
    @Override
    public synchronized void Stop() throws MctoClipPlayerInvalidException
    {
        InvokeMethod( 3, "");
    }
    /**
     * This method is not synchronized itself, but it is only reached from synchronized methods. It
     * logs the command and its full parameter at verbose level, then widens the int command to
     * long for the native call.
     */
    private void InvokeMethod(int command, String param){
        Log.v("CLog", "InvokeMethod, " + command + " + " + param);
        native_InvokeNativeMethod(clip_player_instance, command, param);

    }
    /**
     * Reads params.player_movie_setting.bitstream and .audiotrack_lang directly, so a null in that
     * chain throws an uncaught NullPointerException. On JSONException, the stringer is returned as
     * far as it got.
     */
    private JSONStringer MakeMctoPlayerMovieParamsJson(MctoPlayerMovieParams params){
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object()
                    .key( "type").value(params.type)
                    .key( "tvid").value(params.tvid)
                    .key( "vid").value(params.vid)
                    .key( "cupid_vvid").value(params.cupid_vvid)
                    .key( "start_time").value(params.start_time)
                    .key("filename").value(params.filename)
                    .key( "is_charge").value(params.is_charge)
                    .key( "is_video_offline").value(params.is_video_offline)
                    .key("vrs_param").value(params.vrs_param)
                    .key("vrs_vd_data").value(params.vrs_vd_data)
                    .key("extend_info").value(params.extend_info)
                    .key("bitstream").value(params.player_movie_setting.bitstream.bitstream)
                    .key("hdr_type").value(params.player_movie_setting.bitstream.hdr_type)
                    .key("bitstream_extend_info").value(params.player_movie_setting.bitstream.extend_info)
                    .key("lang").value(params.player_movie_setting.audiotrack_lang.lang)
                    .key("lang_type").value( params.player_movie_setting.audiotrack_lang.type)
                    .key("channel_type").value( params.player_movie_setting.audiotrack_lang.channel_type)
                    .key("lang_extend_info").value( params.player_movie_setting.audiotrack_lang.extend_info)
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return stringer;
    }
    private static native long native_CreateMctoClipPlayer();
    private static native void native_DestoryMctoClipPlayer( long instance);
    private static native boolean native_InitMctoClipPlayer( long instance, PumaClipPlayerHandlerBridge handler);
    private static native void native_InvokeNativeMethod( long instance, long command, String param);

}
