package com.norvabex.player.programsmanager;

/**
 * Callback IDs passed from native code to ProgramsManagerHandlerBridge.
 */
public class MctoProgramsManagerHandlerFuncID {
	/**
	 * Values must match the ids sent by native code.
	 */
	public static final int 	OnProgramPushed  = 1;
	public static final int 	OnProgramPlaying = 2;
	public static final int 	OnProgramDeleted = 3;
}
