/*
 * Plays audio through one MediaPlayer owned by a lazily created singleton, and answers the same
 * BaseView calls as a screen view, so a caller can pause, resume, release and change volume
 * without knowing which one is active. playFile releases any earlier player, builds and prepares a
 * new one on the calling thread, then hands off to resume, which starts it at once or, while
 * hidden, only sets pendingResume so that setHidden(false) starts it later. A completion with
 * looping off, onStart and onStop each ask the speech service for another track through playNext.
 * That callback plays the returned payload only if the same player is still current. Buffering
 * events pause and restart the player and are forwarded to the ViewLifecycle listener. Volume and
 * mute act on the system music stream, not on the MediaPlayer.
 */
package com.iqiyi.player.control;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.iqiyi.d.a.speech.action.InputMessage;
import com.iqiyi.d.a.speech.duer.DuerHelper;
import com.iqiyi.homeai.stat.StatLog;
import com.iqiyi.homeai.view.BaseView;
import com.iqiyi.homeai.view.ViewLifecycle;

import java.io.IOException;

import org.json.JSONObject;

public class AudioController
        implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, BaseView {
    /**
     * Null whenever nothing is loaded; every method that touches it checks for null first, and
     * release sets it back to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Last percent reported by onBufferingUpdate; it is only ever written in this class.
     */
    private int bufferProgress;
    /**
     * True when a start was asked for, or playback was cut off, while hidden; a real start, pause
     * and release all clear it.
     */
    private boolean pendingResume;

    /**
     * Copied into each new player in playFile and checked in onCompletion to choose between
     * repeating and fetching the next track; release resets it to false.
     */
    private boolean looping;
    private boolean hidden;
    /**
     * Told onStart after an automatic next-track query, and onStop or onRelease around buffering.
     */
    private ViewLifecycle listener;

    /**
     * Double-checked locking over the volatile instance; only the first caller's context is kept,
     * and contexts passed later are ignored.
     */
    public static AudioController getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioController.class) {
                if (instance == null) {
                    instance = new AudioController(context);
                }
            }
        }
        return instance;
    }

    private static volatile AudioController instance;
    private final Context appContext;

    private AudioController(Context context) {
        // The application context is used for system services and speech messages and lives as
        // long as the singleton.
        appContext = context.getApplicationContext();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (mediaPlayer != null) {
            // Resumes only if a start was deferred, so hiding and then showing a paused player
            // leaves it paused.
            if (!hidden && pendingResume) {
                resume();
            } else if (hidden && mediaPlayer.isPlaying()) {
                pause();
                // Set after pause(), because pause() clears the flag; in the other order playback
                // would not come back on unhide.
                pendingResume = true;
            }
        }
    }

    public void playFile(String path) {
        StatLog.logError("Speaker", "playing music : " + path);
        // Only one MediaPlayer exists at a time; when a player existed this also sets looping to
        // false before setLooping reads it.
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare() is synchronous, so the calling thread waits until the source is ready to
            // play.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(looping);
            // Listeners are set on the new instance, so the identity checks in onCompletion and
            // playNext refer to this player.
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        resume();
    }


    // Asks the voice service for another song; the result is ignored if the player changed meanwhile.
    private void playNext(boolean autoPlay, MediaPlayer player) {
        // From onCompletion this is the player that finished; otherwise it is the player current
        // when the query was sent.
        final MediaPlayer current = player == null ? mediaPlayer : player;
        final boolean notifyListener = autoPlay;
        DuerHelper.getInstance().query("换一首", new DuerHelper.ResultCallback() {
            @Override
            public void onResult(JSONObject event, JSONObject action, String intent) {
                // Drops the answer if playFile or release replaced the player while the query was
                // pending; a track the user started meanwhile is not overridden.
                if (mediaPlayer != current) {
                    return;
                }
                if (action != null) {
                    InputMessage message = new InputMessage(
                            appContext, "换一首", event, action, intent);
                    message.parse();
                    // Only a message of type 1 is played, and its payload is passed to playFile as
                    // the data source; an empty payload is skipped.
                    if (message.getType() == 1) {
                        String audio = message.getPayload();
                        if (!TextUtils.isEmpty(audio)) {
                            playFile(audio);
                        }
                    }
                }
                // Reached whether or not a track was found; only automatic advances from
                // completion notify the listener.
                if (notifyListener && listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onError(String errorType, JSONObject payload) {
                // A failed query still notifies, so the listener hears about an automatic advance
                // even when it yields no track.
                if (notifyListener && listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onRaw(JSONObject raw) {
                StatLog.logJsonError("Speaker", raw);
            }
        });
    }

    public void setListener(ViewLifecycle listener) {
        this.listener = listener;
    }

    @Override
    public void resume() {
        // With no player this does nothing; while hidden it only records the request, and it is
        // carried out later in setHidden.
        if (mediaPlayer != null) {
            if (hidden) {
                pendingResume = true;
            } else {
                pendingResume = false;
                mediaPlayer.start();
            }
        }
    }

    @Override
    public void resumeAsync(ValueCallback<Boolean> callback) {
        resume();
        // Reports true whether or not playback actually started.
        callback.onReceiveValue(true);
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // Clearing the flag keeps an explicit pause in force after a later unhide.
            pendingResume = false;
        }
    }

    @Override
    public void pauseAsync(ValueCallback<Boolean> callback) {
        pause();
        callback.onReceiveValue(true);
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            // A failure in MediaPlayer.release is printed, and the fields are reset anyway so the
            // next playFile starts clean.
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            looping = false;
            mediaPlayer = null;
            pendingResume = false;
        }
    }

    @Override
    public void onStateChanged(boolean buffering, int state) {
    }

    // Absolute: negative means maximum, 1 or more is a volume index, otherwise a fraction of the maximum.
    @Override
    public void setVolume(boolean absolute, float value) {
        StatLog.logError("Speaker", "adjust speaker volume: "
                + absolute + "; " + value);
        AudioManager audioManager = (AudioManager) appContext.getSystemService(
                Context.AUDIO_SERVICE);
        if (absolute) {
            if (value < 0) {
                // Any negative value sets the stream to its maximum index.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                        AudioManager.FLAG_SHOW_UI);
            } else if (value >= 1) {
                // The value is cut to an index: 7.8 sets index 7, and exactly 1.0 sets index 1,
                // not full volume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        (int) value,
                        AudioManager.FLAG_SHOW_UI);
            } else {
                // A fraction scales the maximum and truncates: 0.5 with a maximum of 15 gives 7.
                int level = (int) (value * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        level,
                        AudioManager.FLAG_SHOW_UI);
            }
        } else {
            // A relative change is truncated toward zero before adding: current 10 with -2.7 gives
            // 8.
            int level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + (int) value;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    level,
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    @Override
    public void setMuted(boolean mute) {
        StatLog.logError("Speaker", "mute speaker: " + mute);
        AudioManager audioManager = (AudioManager) appContext.getSystemService(
                Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }

    @Override
    public void onStart() {
        // Both onStart and onStop ask for another track and do not notify the listener.
        playNext(false, null);
    }

    @Override
    public void onStop() {
        playNext(false, null);
    }

    @Override
    public void destroy() {
        release();
        synchronized (AudioController.class) {
            // Clearing the instance makes the next getInstance build a new controller around a
            // fresh context.
            instance = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Events from a player that was already replaced are ignored.
        if (player == mediaPlayer) {
            if (looping) {
                StatLog.logError("Speaker", "Completion in repeat mode");
            } else {
                StatLog.logError("Speaker", "Auto next in completion");
                playNext(true, player);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        StatLog.logErrorUnconditional("Speaker", "media player failed to play: " + what + "; " + extra);
        // Returning false leaves the error unhandled, so MediaPlayer then reports completion,
        // which can trigger the automatic next track.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                StatLog.logError("Speaker", "pause at bufferring");
                // Playback is held while data loads and is restarted at buffering end below;
                // returning true marks the info as handled.
                mediaPlayer.pause();
                if (listener != null) {
                    listener.onStop();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                StatLog.logError("Speaker", "resume after buffer");
                if (listener != null) {
                    listener.onRelease();
                }
                mediaPlayer.start();
                break;
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Stores the latest percent only when it changes.
        if (this.bufferProgress != percent) {
            this.bufferProgress = percent;
        }
    }
}
