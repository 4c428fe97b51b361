/*
 * Callbacks for a live episode: data readiness with play and program times, errors, and text
 * messages.
 */
package com.norvabex.player.livecontroller;

import com.norvabex.player.mctoplayer.MctoPlayerError;

public interface IMctoLiveHandler {
    void OnEpisodeDataReady(boolean can_play, long start_play_time, long program_start_time, long program_end_time, String vrs_vd_data);

    void OnError(MctoPlayerError error);

    void OnEpisodeMessage(String message);
}
