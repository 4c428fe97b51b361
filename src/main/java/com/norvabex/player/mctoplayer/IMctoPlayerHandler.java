/*
 * Callbacks a player uses to report events: preparation and start, waiting, video size, stream and
 * state changes, subtitles, ads and live streams, trial watching, seeks, errors and snapshots.
 * Most events carry int or String payloads.
 */
package com.norvabex.player.mctoplayer;

public interface IMctoPlayerHandler {
    void OnSendPingback(int type, int param);

    void OnWaiting(boolean state);

    void OnPrepared();

    void OnStart();

    void OnVideoSizeChanged(int width, int height, int pixel_width, int pixel_height);

    /**
     * Reports stream changes with both the previous and the current movie setting.
     */
    void OnNotifyStreamState(int state, MctoPlayerMovieSetting pre_setting, MctoPlayerMovieSetting cur_setting);

    void OnShowSubtitle(String subtitle_array);

    void OnAdPrepared();

    void OnAdCallback(int ac_type, String param);

    void OnLiveStreamCallback(int ac_type, String param);

    void OnTrialWatching(int trial_watching_state, long trial_watching_min, long trial_watching_second, String watching_text);

    void OnSeekSuccess(long position);

    void OnError(MctoPlayerError error);

    void OnSnapShot(byte[] data, int width, int height, int format);

    void OnPlayerStateChanged(int state);

    void OnSubtitleLanguageChanged(int language_id);

    /**
     * Generic callback with an int type and a String parameter, for events without a typed method.
     */
    void OnMctoPlayerCallback(int type, String param);

}
