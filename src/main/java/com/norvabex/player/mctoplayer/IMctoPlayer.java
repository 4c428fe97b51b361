/*
 * Full control surface of a player. It covers setup and user login, window and video placement,
 * loading a movie and queuing the next one, and load and playback control. It also covers audio,
 * enhancement and scale settings, switching stream, audio track and subtitle, seeking and
 * snapshots, plus getters for state, time, tracks and info. Every method except Initialize
 * declares MctoPlayerInvalidException. Ads and other extensions go through string-in, string-out
 * commands, InvokeAdCommand and InvokeMctoPlayerCommand, rather than typed methods.
 */
package com.norvabex.player.mctoplayer;

import android.content.Context;

public interface IMctoPlayer {
    /**
     * This is the only method here that does not declare MctoPlayerInvalidException, and it
     * reports its outcome as a boolean.
     */
    boolean Initialize(MctoPlayerAppInfo app_info, Context context);

    void Login(MctoPlayerUserInfo user_info) throws MctoPlayerInvalidException;

    void Logout() throws MctoPlayerInvalidException;

    long GetNativePlayerID() throws MctoPlayerInvalidException;

    void SetWindow(Object view, int view_type) throws MctoPlayerInvalidException;

    void SetVideoRect(int left, int top, int right, int bottom) throws MctoPlayerInvalidException;

    /**
     * Takes the same MctoPlayerMovieParams type that PumaClipPlayer serializes field by field to
     * JSON, and returns a long.
     */
    long PrepareMovie(MctoPlayerMovieParams params) throws MctoPlayerInvalidException;

    /**
     * Same parameter type and long result as PrepareMovie.
     */
    long SetNextMovie(MctoPlayerMovieParams movie_params) throws MctoPlayerInvalidException;

    void Start() throws MctoPlayerInvalidException;

    void PauseLoad() throws MctoPlayerInvalidException;

    void ResumeLoad() throws MctoPlayerInvalidException;

    void Sleep() throws MctoPlayerInvalidException;

    void Wakeup() throws MctoPlayerInvalidException;

    void Pause() throws MctoPlayerInvalidException;

    void Resume() throws MctoPlayerInvalidException;

    void Stop() throws MctoPlayerInvalidException;

    void Retry() throws MctoPlayerInvalidException;

    void Release() throws MctoPlayerInvalidException;

    void SetMute(boolean bMute) throws MctoPlayerInvalidException;

    int SetEnhance(boolean enable_enhance, int effect, int level) throws MctoPlayerInvalidException;

    void SetEnhanceParam(int param) throws MctoPlayerInvalidException;

    void SetVolume(int left_volume, int right_volume) throws MctoPlayerInvalidException;

    void SkipTitleAndTail(boolean bSkipTitle, boolean bSkipTail) throws MctoPlayerInvalidException;

    void SetVideoScale(int scale_value) throws MctoPlayerInvalidException;

    /**
     * Switches the video stream and the audio track language in one call.
     */
    void SwitchStream(MctoPlayerVideostream vs, MctoPlayerAudioTrackLanguage language) throws MctoPlayerInvalidException;

    void SwitchSubtitle(int language) throws MctoPlayerInvalidException;

    void SeekTo(long time_to_seek) throws MctoPlayerInvalidException;

    void SnapShot(String filename) throws MctoPlayerInvalidException;

    void Zoom(int multiples) throws MctoPlayerInvalidException;

    int GetCurrentBitStream() throws MctoPlayerInvalidException;

    MctoPlayerError GetErrorCode() throws MctoPlayerInvalidException;

    int GetADCountDown() throws MctoPlayerInvalidException;

    /**
     * The ad command is an int code with a String parameter, and the result comes back as a
     * String.
     */
    String InvokeAdCommand(int ad_command, String param) throws MctoPlayerInvalidException;

    MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() throws MctoPlayerInvalidException;

    MctoPlayerAudioTrackLanguage[] GetAudioTracks() throws MctoPlayerInvalidException;

    /**
     * The bitstreams returned depend on the audio track language passed in.
     */
    MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage lang) throws MctoPlayerInvalidException;

    int[] GetSubtitleLanguages() throws MctoPlayerInvalidException;

    int GetCurrentSubtitleLanguage() throws MctoPlayerInvalidException;

    String GetMovieJSON() throws MctoPlayerInvalidException;

    MctoPlayerVideoInfo GetVideoInfo() throws MctoPlayerInvalidException;

    int GetState() throws MctoPlayerInvalidException;

    boolean GetWaiting() throws MctoPlayerInvalidException;

    long GetTime() throws MctoPlayerInvalidException;

    long GetDuration() throws MctoPlayerInvalidException;

    int GetBufferLength() throws MctoPlayerInvalidException;

    int GetVideoScale() throws MctoPlayerInvalidException;

    /**
     * General command channel that takes an int code and a String parameter and returns a String.
     */
    String InvokeMctoPlayerCommand(int command, String param) throws MctoPlayerInvalidException;

    /**
     * Returns the handler registered with this player, so callbacks can be reached through the
     * player.
     */
    IMctoPlayerHandler GetPlayerHandler() throws MctoPlayerInvalidException;

    int GetEndStateReason() throws MctoPlayerInvalidException;
}
