/*
 * Contract for a clip player that is initialized with a picture handler, prepares a clip, and can
 * be stopped and released.
 */
package com.norvabex.player.mctoclipplayer;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;

public interface IMctoClipPlayer
{
    public abstract boolean Initialize(IMctoClipPlayerHandler player_handler);
    public abstract void Release() throws MctoClipPlayerInvalidException;
    /**
     * PumaClipPlayer sends video_duration under the key duration and video_pts_path under the key
     * interval.
     */
    public abstract void PrepareClipMovie(MctoPlayerMovieParams movie_params, int video_duration, int video_pts_path) throws MctoClipPlayerInvalidException;
    public abstract void Stop() throws MctoClipPlayerInvalidException;
}
