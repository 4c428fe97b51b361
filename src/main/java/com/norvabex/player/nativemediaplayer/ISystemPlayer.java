/*
 * Declares the commands a platform player must accept: initialize, set volume and mute, start at a
 * given video definition, pause, resume, seek in milliseconds, report the position and stop.
 */
package com.norvabex.player.nativemediaplayer;

public interface ISystemPlayer {

    public abstract void OnInitialize();

    public abstract void OnSetVolume(int left, int right);

    public abstract void OnSetMute(boolean mute);

    public abstract void OnResume();

    public abstract void OnPause();

    public abstract int OnCurrentPosition();

    public abstract void OnSeekTo(int msec);

    public abstract void OnStop();

    public abstract void OnStart(int videoDefinition);
}
