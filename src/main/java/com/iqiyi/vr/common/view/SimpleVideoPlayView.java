/*
 * Inline video view made of a TextureView and one player. start waits for the texture if needed,
 * creates a Surface, initializes the player service and then prepares the video. The player's
 * callbacks are posted to the main thread, where they start playback and tell the listener. stop,
 * which also runs when the texture is destroyed, tears down the player and releases the Surface.
 */
package com.iqiyi.vr.common.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.services.player.PlayerService;
import com.iqiyi.vr.services.player.QiyiPlayerService;
import com.iqiyi.vr.services.player.QiyiVideoPlayer;
import com.iqiyi.vr.services.player.VideoPlayer;

import java.util.ArrayList;

/**
 * A bare inline player: a texture and a player, no buttons. start plays the video set with setIds
 * once the texture is ready; the listener hears when playback starts and when it ends.
 */
public class SimpleVideoPlayView extends FrameLayout implements QiyiVideoPlayer.QiyiVideoPlayerCallback {
    private static final String TAG = SimpleVideoPlayView.class.getSimpleName();

    public interface PlayStateListener {
        void onStarted(SimpleVideoPlayView simpleVideoPlayView);

        void onComplete(SimpleVideoPlayView simpleVideoPlayView);
    }

    /**
     * Player callbacks are posted here so that state and listener calls run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextureView textureView;
    private QiyiVideoPlayer player;
    private Surface surface;
    private PlayStateListener listener;
    private long albumId;
    private long qpId;
    /**
     * Set true only by a posted onStarted. It is cleared by stop, completion, onStopped and
     * errors.
     */
    private boolean isPlaying;
    /**
     * Records a start that was requested before the texture existed, so it can run once the
     * texture arrives.
     */
    private boolean pendingStart;

    public SimpleVideoPlayView(Context context) {
        this(context, null);
    }

    public SimpleVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // Only a start that was requested earlier runs here; a texture arriving by itself
                // does not start playback.
                if (pendingStart) {
                    start();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // Returning true lets the TextureView release the SurfaceTexture after stop has
                // freed the player and Surface.
                stop();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    public void setSimpleVideoPlayListener(PlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * The ids must be set before start, because they are read when the init callback runs.
     */
    public void setIds(long albumId, long qpId) {
        this.albumId = albumId;
        this.qpId = qpId;
    }

    public void start() {
        if (!textureView.isAvailable()) {
            pendingStart = true;
            return;
        }
        pendingStart = false;
        // A new Surface is made on the texture for each start.
        surface = new Surface(textureView.getSurfaceTexture());
        QiyiPlayerService.getInstance().initialize(new PlayerService.InitCallback() {
            @Override
            public void onInitResult(boolean result) {
                // On failure, pendingStart is already false, so playback needs another start call.
                if (!result) {
                    Logger.error(TAG, "player service not ready");
                    return;
                }
                if (player == null) {
                    player = (QiyiVideoPlayer) QiyiPlayerService.getInstance().createPlayer();
                }
                // stop may have run before this callback and nulled the surface; in that case
                // nothing is prepared.
                if (player == null || surface == null) {
                    return;
                }
                // The view registers as callback only when the player's initialize returns true.
                if (player.initialize()) {
                    player.setCallback(SimpleVideoPlayView.this);
                }
                // qpId is passed twice as text, and an albumId of 0 or less becomes an empty
                // string. For example, albumId 0 and qpId 123 give "123", "123", "".
                player.prepareVod(surface, qpId + "", qpId + "", albumId > 0 ? albumId + "" : "",
                        0, false, 0, -1, "", "", "", "", "", "", "");
                // The display covers the view at its size when this callback runs.
                player.setDisplayRect(0, 0, textureView.getWidth(), textureView.getHeight());
            }
        });
    }

    public void stop() {
        pendingStart = false;
        isPlaying = false;
        if (player != null) {
            // The player is stopped and detached from the Surface before the Surface is released
            // below.
            player.stop();
            player.setSurface(null);
            player.uninitialize();
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public long getCurrentPosition() {
        // Returns 0 whenever nothing is playing, even if a player exists.
        return player != null && isPlaying ? player.getCurrentPosition() : 0;
    }

    @Override
    public void onPrepared() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The player may have been stopped and nulled before this post runs.
                if (player != null) {
                    player.start();
                }
            }
        });
    }

    @Override
    public void onStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                isPlaying = true;
                if (listener != null) {
                    listener.onStarted(SimpleVideoPlayView.this);
                }
            }
        });
    }

    @Override
    public void onCompleted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                isPlaying = false;
                if (listener != null) {
                    listener.onComplete(SimpleVideoPlayView.this);
                }
            }
        });
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onStopped() {
        // Unlike the posted callbacks, this sets the flag on whichever thread calls it.
        isPlaying = false;
    }

    @Override
    public void onError(VideoPlayer.IVideoError error) {
        // The listener is not told, so an error brings no onComplete.
        Logger.error(TAG, "onError: " + error.getErrorCode() + ", " + error.getErrorMsg());
        isPlaying = false;
    }

    /**
     * Buffering, seeking, size and bit-stream events are ignored, because the view has no controls
     * to update.
     */
    @Override
    public void onBufferStart() {
    }

    @Override
    public void onBufferEnd() {
    }

    @Override
    public void onSeekStart() {
    }

    @Override
    public void onSeekEnd() {
    }

    @Override
    public void onSeekCompleted() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onPreviewInfoReady(boolean previewable, long previewDuration) {
    }

    @Override
    public void onBitStreamListUpdated(ArrayList<QiyiVideoPlayer.IVideoBitStream> bitstreamList) {
    }

    @Override
    public void onBitStreamSelected(int definition) {
    }

    @Override
    public void onBitStreamChanging(int previousDefinition, int selectedDefinition) {
    }

    @Override
    public void onBitStreamChanged(int definition) {
    }
}
