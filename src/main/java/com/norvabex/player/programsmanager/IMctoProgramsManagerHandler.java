package com.norvabex.player.programsmanager;

/**
 * Callbacks for program list events, invoked through ProgramsManagerHandlerBridge.
 */
public interface IMctoProgramsManagerHandler {
    /**
     * Callback when a program is pushed.
     * 
     * @param info the program info from native code.
     */
    abstract public void OnProgramPushed(String info);

    /**
     * Callback when a program starts playing.
     * 
     * @param info the program info from native code.
     */
    abstract public void OnProgramPlaying(String info);

    /**
     * Callback when a program is deleted.
     * 
     * @param info the program info from native code.
     */
    abstract public void OnProgramDeleted(String info);
}
