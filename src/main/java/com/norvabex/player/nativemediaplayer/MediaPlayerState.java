/*
 * Player state codes: MPS_Idle is 0 and every other state is a distinct power of two, written
 * partly in decimal and partly in hexadecimal.
 */
package com.norvabex.player.nativemediaplayer;

public class MediaPlayerState {

	public final static int MPS_Idle = 0;

	public final static int MPS_Initialized = 1;

	public final static int MPS_Preparing = 2;
	public final static int MPS_Prepared = 0x0004;

	public final static int MPS_ADPlaying = 0x0008;

	public final static int MPS_MoviePlaying = 0x0010;

	public final static int MPS_Completed = 0x0020;
	public final static int MPS_Error = 0x0040;

	public final static int MPS_End = 0x0080 ;

}
