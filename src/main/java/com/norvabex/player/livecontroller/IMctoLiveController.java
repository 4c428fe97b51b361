/*
 * Declares the operations a live controller exposes, from Initialize through Release. Each method
 * may throw MctoLiveControllerInvalidException. LiveController throws it while the controller has
 * not been initialized or has been released, so calls belong between Initialize and Release.
 */
package com.norvabex.player.livecontroller;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

public interface IMctoLiveController {

    public void Initialize(IMctoLiveHandler livecontrollerHandler) throws MctoLiveControllerInvalidException;
    public void Release() throws MctoLiveControllerInvalidException;
    public void Prepare(MctoPlayerMovieParams params, MctoPlayerUserInfo puser) throws MctoLiveControllerInvalidException;
    public void Stop() throws MctoLiveControllerInvalidException;
    public void SetLiveStatus(int state) throws MctoLiveControllerInvalidException;
    public void Wakeup() throws MctoLiveControllerInvalidException;
    public void Sleep() throws MctoLiveControllerInvalidException;
    public void RequestLocalServerTime() throws MctoLiveControllerInvalidException;
    public long GetServerTime() throws MctoLiveControllerInvalidException;
    public void RegisterPumaPlayer(long ipumaplayer) throws MctoLiveControllerInvalidException;
    public void SetLiveMessage(int msgType, String str) throws MctoLiveControllerInvalidException;
}
