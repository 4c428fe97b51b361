/*
 * Integer identifiers for player-to-handler callbacks, kept as inlined compile-time constants. The
 * values are distinct, and 6, 7, 11 and 22 are unused between 1 and 24.
 */
package com.norvabex.player.nativemediaplayer;

public class MediaPlayerHandlerFunctionID {
	public final static int OnSeekSuccess = 1;
	public final static int OnError = 2;
	public final static int OnWaiting = 3;
	public final static int OnPlayerStateChanged = 4;
	public final static int OnVideoSizeChanged = 5;
	public final static int OnTryAndSee = 8;
	public final static int OnSubtitle = 9;
	public final static int OnStart = 10;
	public final static int OnSendPingback = 12;
	public final static int OnP2PCallback = 13;
	public final static int OnAdCallback = 14;
	public final static int OnLiveStreamCallback = 15;
	public final static int OnAudioTrackChanging = 16;
	public final static int OnAudioTrackChanged = 17;
	public final static int OnAdPrepared = 18;
	public final static int OnPrepared = 19;
	public final static int OnSubtitleLanguageChanged = 20;
	public final static int OnMctoPlayerCallback = 21;/*用于接收播放器事件回调*/
	public final static int OnSubtitleChanged = 23;
	public final static int	OnNotifyStreamState = 24; /*用于回调StreamState*/
}
