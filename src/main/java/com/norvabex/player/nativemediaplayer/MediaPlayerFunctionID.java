/*
 * Holds integer identifiers, one per named player operation, as compile-time constants with no
 * behaviour. Every value is distinct, but declaration order does not follow numeric order, and 1
 * to 4, 27 and 29 are unused. Because these are static final int constants, Java inlines them into
 * the code that uses them, so changing a value requires recompiling those callers. A new
 * identifier should avoid every value already listed.
 */
package com.norvabex.player.nativemediaplayer;

public class MediaPlayerFunctionID {
	/**
	 * Set far apart from the rest, which run from 5 to 55.
	 */
	public final static int IsCalledInPlayerThread = 1000;
	
	public final static int Login = 5;
	public final static int Logout = 6;
	public final static int PrepareMovie = 7;
	public final static int Start = 21;
	public final static int Pause = 22;
	public final static int Resume = 23;
	public final static int Stop = 24;
	public final static int Retry = 41;
	public final static int ClearSurface = 25;
	public final static int SeekTo = 26;
	public final static int SetPlayerState = 52;
	public final static int SleepPlayer = 44;
	public final static int WakeupPlayer = 45;
	public final static int Release = 40;
	public final static int SetSkipTitles = 30;
	public final static int SetSkipTrailer = 31;
	public final static int SetVideoRect = 35;
	public final static int StartLoad = 46;
	public final static int StopLoad = 47;
	public final static int SetNullWindow = 48;
	public final static int GetSubtitleLanguages = 14;
	public final static int GetCurrentSubtitleLanguage = 15;
	public final static int GetBitStreams = 12;
	public final static int GetCurrentBitStream = 17;
	public final static int SwitchSubtitle = 37;
	public final static int SwitchStream = 28;
	public final static int InvokeAdCommand = 49;
	public final static int InvokeMediaPlayerCommand = 51;
	public final static int GetLogoInfo = 10;
	public final static int InvokePumaPlayerCommand = 50;//function ID which is used to call PumaPlayer function.
	public final static int GetMovieJSON = 8;
	public final static int GetVideoInfo = 9;
	public final static int GetState = 38;
	public final static int GetEndStateReason = 39;
	public final static int GetCurrentTime = 19;
	public final static int GetDuration = 18;
	public final static int GetCurrentAudioTrack = 16;
	public final static int GetAudioTracks = 13;
	public final static int GetBufferLength = 20;
	public final static int SetMute = 32;
	public final static int SetVolume = 54;
	public final static int GetWaiting = 53;
	public final static int GetErrorCode = 42;
	public final static int SetVideoScale = 33;
	public final static int GetVideoScale = 34;
	public final static int Zoom = 36;
	public final static int GetAdCountDown = 43;
	public final static int SetNextMovie = 11;
	public final static int SnapShot = 55;

}
