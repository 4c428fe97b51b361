/*
 * Drives an Android MediaPlayer on behalf of native code: the On* methods take commands, and each
 * MediaPlayer callback is passed to a native method along with the handler value. The usual order
 * is OnSetHandler, OnSetDataSource, optionally OnSetWindow, then OnStart, which creates the player
 * and prepares it asynchronously. onPrepared then marks it PREPARED, OnResume starts it, and
 * OnStop or OnRelease releases it. system_player_status_ gates the commands and callbacks, and
 * callbacks are dropped once handler is 0 or the status is STOPPED. OnStop and the callbacks
 * synchronize on this object, while the other On* methods read and write the status without the
 * lock.
 */
package com.norvabex.player.nativemediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

public class SystemPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {
    private MediaPlayer system_player = null;
    /**
     * Holds one of the MEDIA_PLAYER_STATUS_* values below. It starts at 0, which is IDLE, and
     * OnStop and OnRelease set it to STOPPED.
     */
    private int system_player_status_;
    private static final int MEDIA_PLAYER_STATUS_IDLE = 0;
    private static final int MEDIA_PLAYER_STATUS_INITIAL = 1;
    private static final int MEDIA_PLAYER_STATUS_PREPARING = 2;
    private static final int MEDIA_PLAYER_STATUS_PREPARED = 3;
    private static final int MEDIA_PLAYER_STATUS_PLAYING = 4;
    private static final int MEDIA_PLAYER_STATUS_PAUSE = 5;
    private static final int MEDIA_PLAYER_STATUS_STOPPED = 6;
    private static final int MEDIA_PLAYER_STATUS_ERROR = 7;
    private int volume_left_ = 100;
    private int volume_right_ = 100;
    /**
     * This value is passed to every native_* call, and while it is 0 no callback is forwarded.
     */
    private long handler = 0;
    /*
     * player_surface_or_surface_holder_ is one of type SurfaceHolder or
     * Surface.
     */
    private Object player_surface_or_surface_holder_;
    /**
     * Saved together with the surface so OnStart can pass it on, but setDisplayOrSurface never
     * reads it.
     */
    private int view_type_;
    private String uri;
    private String TAG = "SystemPlayer JAVA";
    /**
     * These equal MediaPlayer's own info codes and only pick a log line in onInfo. Every info code
     * is forwarded either way.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    /**
     * Clears only the saved surface and uri, leaving the player and status as they are, so a later
     * OnStart without a new data source only creates the player if one is needed.
     */
    public void OnInitialize() {
        player_surface_or_surface_holder_ = null;
        uri = null;
    }

    public void OnSetHandler(long handler) {
        Log.d(TAG, "OnSetHandler " + handler + " " + this);
        this.handler = handler;
    }

    public void OnStart() {
        Log.d(TAG, "JAVA OnStart.....");

        // The player is null before the first start and after OnStop or OnRelease, so this builds
        // a new one, resets the status to IDLE and registers this object for every callback.
        if (system_player == null) {
            Log.d(TAG, "OnStart new systemplayer  ");

            system_player_status_ = MEDIA_PLAYER_STATUS_IDLE;
            system_player = new MediaPlayer();
            // 设置监听
            system_player.setOnPreparedListener(this);
            system_player.setOnBufferingUpdateListener(this);
            system_player.setOnCompletionListener(this);
            system_player.setOnErrorListener(this);
            system_player.setOnInfoListener(this);
            system_player.setOnSeekCompleteListener(this);
            system_player.setOnVideoSizeChangedListener(this);
        }

        // If no uri is set, the call ends after creating the player and the status stays IDLE.
        if (null != system_player && null != uri) {
            try {
                Log.d(TAG, "OnStart : " + uri + "  " + this);
                
                system_player.setLooping(false);

                system_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                Log.d(TAG, "before setDataSource : " + uri + "  " + this);
                // MediaPlayer accepts setDataSource only in its idle state, so calling OnStart
                // again on a player that already has a source throws IllegalStateException and
                // ends in the catch below.
                system_player.setDataSource(uri);
                Log.d(TAG, "after setDataSource : " + uri + "  " + this);
                // A surface passed to OnSetWindow while no player existed was only stored, and it
                // is attached here, before prepareAsync.
                if (null != player_surface_or_surface_holder_) {
                    setDisplayOrSurface(player_surface_or_surface_holder_,
                            view_type_);
                }
                system_player_status_ = MEDIA_PLAYER_STATUS_INITIAL;
                Log.d(TAG, "Onstart before prepareAsync");
                system_player.prepareAsync();
                Log.d(TAG, "Onstart after prepareAsync");

                // prepareAsync returns at once. PREPARED is set later, in onPrepared, and any
                // exception is reported through onError as an error.
                system_player_status_ = MEDIA_PLAYER_STATUS_PREPARING;

            } catch (Exception e) {
                Log.d(TAG, "Onstart Exception: ");
                e.printStackTrace();
                // Sends the failure through the normal error callback, which sets ERROR and
                // notifies native code only if a handler is set and the status is neither STOPPED
                // nor ERROR.
                onError(system_player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void OnSetDataSource(String uri) {
        Log.d(TAG, "OnSetDataSource : " + uri + " " + this);
        this.uri = uri;
    }

    /**
     * Only a PLAYING player can pause, and any other status is logged and ignored.
     */
    public void OnPause() {
        try {
            if (MEDIA_PLAYER_STATUS_PLAYING == system_player_status_) {
                Log.d(TAG, "OnPause ...............");
                system_player.pause();
                system_player_status_ = MEDIA_PLAYER_STATUS_PAUSE;
            } else {
                Log.d(TAG, "OnPause invalid: " + system_player_status_);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Playback begins here, not in OnStart. The first call after onPrepared moves PREPARED to
     * PLAYING, and later calls move PAUSE back to PLAYING.
     */
    public void OnResume() {
        try {
            if (MEDIA_PLAYER_STATUS_PREPARED == system_player_status_ || MEDIA_PLAYER_STATUS_PAUSE == system_player_status_) {
                Log.d(TAG, "OnResume ...............");
                system_player.start();
                system_player_status_ = MEDIA_PLAYER_STATUS_PLAYING;
            } else {
                Log.d(TAG, "OnResume invalid: " + system_player_status_);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void OnStop() {
        synchronized (this) {
            // Skips the whole teardown when there is no player or it is already stopped, so a
            // second call does nothing.
            if (null != system_player && MEDIA_PLAYER_STATUS_STOPPED !=system_player_status_) {
                Log.d(TAG, "OnStop ...............system_player_status_="
                        + system_player_status_);
                try {
                    // Statuses 3 to 6 qualify, but STOPPED is excluded above, so stop() runs only
                    // from PREPARED, PLAYING or PAUSE. ERROR takes the reset branch, and IDLE,
                    // INITIAL or PREPARING go straight to release without the 50 ms wait.
                    if (system_player_status_ >= MEDIA_PLAYER_STATUS_PREPARED && system_player_status_ < MEDIA_PLAYER_STATUS_ERROR) {
                        system_player.stop();
                        Thread.sleep(50); // 50毫秒
                    } else if (system_player_status_ == MEDIA_PLAYER_STATUS_ERROR) {
                        system_player.reset();
                        Thread.sleep(50); // 50毫秒
                    }
                } catch (Exception e) {
                    Log.d(TAG, "OnStop() exception");
                } finally {
                    // This runs even if stop or reset throws, so the player is released and nulled
                    // and the status becomes STOPPED, which also silences any late callbacks.
                    try {
                        system_player.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "system_player.release() excetion. "
                                + e.getMessage());
                    }
                    system_player = null;
                    system_player_status_ = MEDIA_PLAYER_STATUS_STOPPED;
                    player_surface_or_surface_holder_ = null;
                }
                Log.d(TAG, "OnStop End ...............");
            }
        }
    }

    /**
     * Resets the MediaPlayer but leaves system_player_status_ unchanged.
     */
    public void OnReset() {
        if (null != system_player) {
            system_player.reset();
        }

    }

    /**
     * Seeking is allowed from PREPARED, PLAYING or PAUSE, and the end of the seek is reported
     * later through onSeekComplete.
     */
    public void OnSeekTo(int msec) {
        try {
            if (MEDIA_PLAYER_STATUS_PLAYING == system_player_status_
                    || MEDIA_PLAYER_STATUS_PAUSE == system_player_status_
                    || MEDIA_PLAYER_STATUS_PREPARED == system_player_status_) {
                Log.d(TAG, "OnSeekTo ( " + msec + ")");
                system_player.seekTo(msec);
            } else {
                Log.d(TAG, "OnSeekTo invalid: " + system_player_status_);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void OnSetMute(boolean bEnable) {
    }

    /**
     * The inputs are percentages: 100 becomes 1.0f, 50 becomes 0.5f and 0 becomes silence.
     */
    public void OnSetVolume(int left, int right) {
        if (MEDIA_PLAYER_STATUS_PAUSE == system_player_status_
                || MEDIA_PLAYER_STATUS_PLAYING == system_player_status_
                || MEDIA_PLAYER_STATUS_PREPARED == system_player_status_) {
            // Here 0 means silence, 1 means max.
            system_player.setVolume((float) (left * 0.01),
                    (float) (right * 0.01));
        } else {
            Log.d(TAG, "OnSetVolume system_player_status_ = "
                    + system_player_status_);
        }
    }

    /**
     * Returns -1 when the status allows no query and 0 if getCurrentPosition throws. Otherwise it
     * returns the position in milliseconds.
     */
    public int OnCurrentPosition() {
        int position = 0;
        if (MEDIA_PLAYER_STATUS_PAUSE == system_player_status_
                || MEDIA_PLAYER_STATUS_PLAYING == system_player_status_
                || MEDIA_PLAYER_STATUS_PREPARED == system_player_status_) {
            try {
                position = system_player.getCurrentPosition();
            } catch (Exception e) {
            }
                
            return position;
        } else {
            return -1;
        }
    }

    /**
     * A non-null surface is applied at once when a player exists and is not stopped, and a null
     * surface pauses a playing player. The value is always stored so the next OnStart can attach
     * it.
     */
    public void OnSetWindow(Object player_surface_or_surface_holder,
            int view_type) {
        if (null != system_player) {
            if (null != player_surface_or_surface_holder
                    && MEDIA_PLAYER_STATUS_STOPPED != system_player_status_) {

                setDisplayOrSurface(player_surface_or_surface_holder, view_type);
            } else if (null == player_surface_or_surface_holder) {
                OnPause();
            }
        }
        player_surface_or_surface_holder_ = player_surface_or_surface_holder;
        view_type_ = view_type;

    }

    /**
     * If the player is already null, release throws and the catch skips the two field updates
     * after it. Only handler and status are then reset below.
     */
    public void OnRelease() {
        try {
            system_player.release();
            player_surface_or_surface_holder_ = null;
            system_player = null;
        } catch (Exception e) {
        }
        // 关闭播放器以后，不再响应回调
        this.handler = 0;
        // With STOPPED and a handler of 0, every callback does nothing from here on.
        system_player_status_ = MEDIA_PLAYER_STATUS_STOPPED;
        Log.d(TAG, "this player has been released :" + this + "  "
                + system_player_status_);
    }

    /**
     * Stays -1 outside PREPARED, PLAYING and PAUSE. Otherwise it is MediaPlayer's duration in
     * milliseconds.
     */
    public int OnGetDuration() {
        int duration = -1;
        if (MEDIA_PLAYER_STATUS_PAUSE == system_player_status_
                || MEDIA_PLAYER_STATUS_PLAYING == system_player_status_
                || MEDIA_PLAYER_STATUS_PREPARED == system_player_status_) {
            duration = system_player.getDuration();
            Log.d(TAG, "OnGetDuration = " + duration);
        }
        return duration;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        synchronized (this) {
            // Like most callbacks, this one forwards only when a handler is set and the status is
            // neither STOPPED nor ERROR.
            if (0 != handler && MEDIA_PLAYER_STATUS_STOPPED != system_player_status_
                    && MEDIA_PLAYER_STATUS_ERROR != system_player_status_) {
                native_NativeOnSeekComplete(handler);
            } else {
                Log.d(TAG, "onSeekComplete invalid: " + system_player_status_);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        synchronized (this) {
            Log.d(TAG, "onError ... " + this + "system_player: " + this.system_player + " arg0 :" + mp + " arg1=" + what + " arg2 = " + extra + " system_player_stopped " + this.system_player_status_ + "handler " + this.handler);
            // Only the first error is forwarded, because the status becomes ERROR before the
            // native call. Later errors and most other callbacks are then dropped until OnStop
            // resets and releases the player.
            if (0 != handler && MEDIA_PLAYER_STATUS_STOPPED != system_player_status_
                    && MEDIA_PLAYER_STATUS_ERROR != system_player_status_) {
                Log.d(TAG, "onError ... " + this);
                system_player_status_ = MEDIA_PLAYER_STATUS_ERROR;
                native_NativeOnError(handler, what, extra);
            }

            // Returning true marks the error as handled, so MediaPlayer does not follow it with
            // onCompletion.
            return true;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        synchronized (this) {
            if (0 != handler && MEDIA_PLAYER_STATUS_STOPPED != system_player_status_
                    && MEDIA_PLAYER_STATUS_ERROR != system_player_status_) {

                if (MEDIA_INFO_BUFFERING_START == what) {
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_START ......");
                } else if (MEDIA_INFO_BUFFERING_END == what) {
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_END ......");
                } else if (MEDIA_INFO_VIDEO_RENDERING_START == what) {
                    Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START ......");
                }
                // Forwards every info code, including the ones the checks above only log.
                native_NativeOnInfo(handler, what, extra);
            }
            return true;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        synchronized (this) {
            // Unlike most callbacks, this one is not blocked by an ERROR status.
            if (0 != handler && MEDIA_PLAYER_STATUS_STOPPED != system_player_status_) {
                Log.d(TAG, "onCompletion ... " + this);
                native_NativeOnCompletion(handler);
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        synchronized (this) {
            if (mp == null) {
                Log.d(TAG, "onBufferingUpdate MediaPlayer is null");
            }
            if (0 != handler && MEDIA_PLAYER_STATUS_STOPPED != system_player_status_
                    && MEDIA_PLAYER_STATUS_ERROR != system_player_status_) {

                Log.d(TAG, "onBufferingUpdate ... " + this
                        + " : " + percent + "% handler: " + handler);
                native_NativeOnBufferingUpdate(handler, percent);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            // If handler is still 0 when preparation finishes, the status stays PREPARING and
            // OnResume refuses to start, so OnSetHandler must run before this point. An ERROR
            // status does not block this path.
            if (0 != handler && MEDIA_PLAYER_STATUS_STOPPED != system_player_status_) {
                system_player_status_ = MEDIA_PLAYER_STATUS_PREPARED;
                Log.d(TAG, "onPrepared ... " + "duration = "
                        + this + ", " + system_player.getDuration());
                // The duration from getDuration, in milliseconds, is sent with the prepared event.
                native_NativeOnPrepared(handler, system_player.getDuration());
            } else {
                Log.d(TAG, "onPrepared invalid: " + system_player_status_);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        synchronized (this) {
            if (0 != handler && MEDIA_PLAYER_STATUS_STOPPED != system_player_status_
                    && MEDIA_PLAYER_STATUS_ERROR != system_player_status_) {
                Log.d(TAG, "onVideoSizeChanged ... " + this);
                native_NativeOnVideoSizeChanged(handler, width, height);
            }
        }
    }

    /**
     * Set surface or display to the systemplayer.
     * 
     * @param player_surface_or_surface_holder
     *            : SurfaceHolder or Surface.
     * @param view_type
     *            : view type, not used here.
     */
    private void setDisplayOrSurface(Object player_surface_or_surface_holder,
            int view_type) {
        // A SurfaceHolder goes to setDisplay and a Surface goes to setSurface. Any other type is
        // only logged, and nothing is attached.
        if (player_surface_or_surface_holder instanceof SurfaceHolder) {
            SurfaceHolder surfaceholder = (SurfaceHolder) player_surface_or_surface_holder;
            system_player.setDisplay(surfaceholder);
            Log.d(TAG,
                    "SystemPlayer::setDisplay : " + surfaceholder
                            + "surface is valid: "
                            + surfaceholder.getSurface().isValid());
        } else if (player_surface_or_surface_holder instanceof Surface) {
            Surface surface = (Surface) player_surface_or_surface_holder;
            system_player.setSurface(surface);
            Log.d(TAG, "SystemPlayer::setSurface : " + surface
                    + "surface is valid: " + surface.isValid());
        } else {
            Log.e(TAG, "SystemPlayer::setDisplayOrSurface "
                    + player_surface_or_surface_holder + "error");
        }
    }

    /**
     * These are implemented in native code, and each receives the handler set by OnSetHandler as
     * its first argument.
     */
    private native void native_NativeOnBufferingUpdate(long long_, int i);

    private native void native_NativeOnCompletion(long long_);

    private native void native_NativeOnError(long long_, int i, int j);

    private native void native_NativeOnInfo(long long_, int i, int j);

    private native void native_NativeOnPrepared(long long_, int i);

    private native void native_NativeOnSeekComplete(long long_);

    private native void native_NativeOnVideoSizeChanged(long long_, int i,
            int j);

}
