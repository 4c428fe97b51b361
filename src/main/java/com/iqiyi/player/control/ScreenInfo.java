/*
 * Routes playback commands from the speech layer to one current controller: the PlayerView screen
 * view or the shared AudioController, and most commands are also logged as actions with
 * DialogReporter. Play calls choose the controller through switchController, which releases the
 * one being replaced; getController and isCurrentController also adopt the screen view on demand
 * when none is set and it is showing. pausedByUser stops program-driven resumes from undoing a
 * user pause until the user resumes or the controller changes. Like AudioController, the class is
 * a singleton cleared by destroy.
 */
package com.iqiyi.player.control;

import android.content.Context;
import android.os.PowerManager;
import android.webkit.ValueCallback;

import com.iqiyi.d.a.speech.action.DialogReporter;
import com.iqiyi.d.a.speech.action.SpeechAction;
import com.iqiyi.homeai.stat.StatLog;
import com.iqiyi.homeai.view.BaseView;
import com.iqiyi.homeai.view.PlayerView;
import com.iqiyi.homeai.view.ShareData;
import com.iqiyi.homeai.view.ShareItem;

import java.util.Collections;
import java.util.List;

public class ScreenInfo {
    /**
     * Set by pauseByUser and cleared by resumeByUser or by any change of controller; while true,
     * resumeByProgram does nothing.
     */
    private boolean pausedByUser = false;
    private final Context appContext;
    /**
     * Assigned only in the constructor, so the screen view is always the do-nothing
     * NullPlaybackListener.
     */
    private PlayerView listener;
    /**
     * Null until a play call picks a controller or getController adopts the screen view.
     */
    private BaseView controller;

    public static ScreenInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenInfo.class) {
                if (instance == null) {
                    instance = new ScreenInfo(context);
                }
            }
        }
        return instance;
    }

    private static volatile ScreenInfo instance;


    private final AudioController speaker;

    private ScreenInfo(Context context) {
        this.appContext = context.getApplicationContext();

        this.listener = new NullPlaybackListener();
        // Shares the AudioController singleton, so release and destroy here act on that same
        // instance.
        this.speaker = AudioController.getInstance(appContext);
    }

    public boolean isPlaying() {
        return listener.isShowing();
    }

    public PlayerView getListener() {
        return listener;
    }

    public void release() {
        listener.release();
        // Both are released whichever one is current; the controller field is left unchanged.
        speaker.release();
    }

    public void pauseByUser() {
        StatLog.logError("PlayerManager", "pause by user");
        this.pausedByUser = true;
        if (controller != null) {
            controller.pause();
        }
    }

    public void resumeByUser() {
        StatLog.logError("PlayerManager", "resume by user");
        this.pausedByUser = false;
        if (controller != null) {
            controller.resume();
        }
    }

    public void resumeByProgram(ValueCallback<Boolean> callback) {
        StatLog.logError("PlayerManager", "resume by program");
        // A user pause blocks a program resume, but the callback still gets true so the caller
        // does not wait.
        if (!pausedByUser && controller != null) {
            controller.resumeAsync(callback);
        } else {
            callback.onReceiveValue(true);
        }
    }

    public void pauseByProgram(ValueCallback<Boolean> callback) {
        StatLog.logError("PlayerManager", "pause by program");
        // Does not set pausedByUser, so a later resumeByProgram can undo this pause.
        if (controller != null) {
            controller.pauseAsync(callback);
        } else {
            callback.onReceiveValue(true);
        }
    }

    public void playFile(String path) {
        // Only passes the path to the showing view as a message; the speaker is not involved.
        if (listener.isShowing()) {
            listener.showMessage(path);
        }
    }

    public void playVideo(ShareData view, int total, int current) {
        // A null view is ignored, and nothing is reported or switched.
        if (view != null) {
            DialogReporter.getInstance(appContext)
                    .addAction(SpeechAction.selectItem(view.title));
            switchController(listener);
            listener.showData(view, total, current);
        }
    }

    public boolean playMusic(String name) {
        DialogReporter reporter = DialogReporter.getInstance(appContext);
        reporter.addAction(SpeechAction.playMusic(name));
        // Switching first releases the screen view if it was current, before the speaker loads the
        // new file.
        switchController(speaker);
        speaker.playFile(name);
        return true;
    }

    public void seekTo(int progress) {
        if (isCurrentController()) {
            listener.setProgress(progress);
        }
    }

    public boolean playPage(ShareItem view, String site, String pageType, String albumId, List<String> list) {
        final boolean playing;
        if (isPlaying()) {
            playing = true;
            // The reported id joins album id and page type: albumId "42" with pageType "video"
            // gives "42_video".
            DialogReporter.getInstance(appContext).addAction(SpeechAction.playVideo(
                    albumId + "_" + pageType));
            switchController(listener);
            listener.showShare(view, site, pageType, albumId, list);
        } else {
            playing = false;
        }
        return playing;
    }

    public void sendCommand(String command, List<String> values) {
        if (isPlaying()) {
            switchController(listener);
            listener.showOptions(command, values);
        }
    }

    public void setPlaybackState(boolean state, int progress) {
        if (isPlaying()) {
            this.listener.setState(state, progress);
        }
    }

    // Releases the previous controller when another one takes over playback.
    private synchronized void switchController(BaseView controller) {
        // Choosing the same controller again keeps pausedByUser and releases nothing; only a real
        // change resets both.
        if (this.controller != controller) {
            pausedByUser = false;
            if (this.controller != null) {
                this.controller.release();
            }
        }
        this.controller = controller;
    }

    public boolean isCurrentController() {
        // Has the same adopting side effect as getController, then reports whether the screen view
        // is current.
        if (getController() == null && isPlaying()) {
            this.controller = this.listener;
        }
        return this.controller == this.listener;
    }

    public BaseView getController() {
        // Reading the controller may assign it: when none is set and the view is showing, the view
        // becomes current.
        BaseView view = null;
        if (this.controller != null) {
            view = this.controller;
        } else if (isPlaying()) {
            this.controller = this.listener;
            view = this.controller;
        }
        return view;
    }

    public void destroy() {
        speaker.destroy();
        listener.destroy();
        synchronized (ScreenInfo.class) {
            instance = null;
        }
    }

    public void onAudioChanged(boolean force, int progress) {
        BaseView controller = getController();
        if (controller != null) {
            // The field is used after getController may have just set it.
            this.controller.onStateChanged(force, progress);
        }
        DialogReporter reporter = DialogReporter.getInstance(appContext);
        // The seek is reported even when no controller handled it.
        reporter.addAction(SpeechAction.seek(force, progress));
    }

    public AudioController getSpeaker() {
        return speaker;
    }

    public void setVolume(boolean absolute, float value) {
        BaseView controller = getController();
        if (controller != null) {
            this.controller.setVolume(absolute, value);
        }
        DialogReporter reporter = DialogReporter.getInstance(appContext);
        reporter.addAction(SpeechAction.setVolume(absolute, value));
    }

    public void setMuted(boolean mute) {
        BaseView controller = getController();
        if (controller != null) {
            this.controller.setMuted(mute);
        }
        DialogReporter reporter = DialogReporter.getInstance(appContext);
        reporter.addAction(SpeechAction.mute(mute));
    }

    public void onStart() {
        BaseView controller = getController();
        if (controller != null) {
            this.controller.onStart();
        }
        DialogReporter reporter = DialogReporter.getInstance(appContext);
        // Reported as next; the speaker handles onStart by requesting another track.
        reporter.addAction(SpeechAction.next());
    }

    public void onStop() {
        BaseView controller = getController();
        if (controller != null) {
            this.controller.onStop();
        }
        DialogReporter reporter = DialogReporter.getInstance(appContext);
        // Reported as previous, although the speaker handles onStop by also requesting another
        // track.
        reporter.addAction(SpeechAction.previous());
    }

    public void start() {
        if (isCurrentController()) {
            this.listener.hide();
        }
    }

    public void reset() {
        if (isCurrentController()) {
            this.listener.clear();
        }
    }

    public boolean isScreenOn() {
        PowerManager power = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        // A missing power service counts as screen off.
        return power != null && power.isInteractive();
    }

    public void checkScreenOn(ValueCallback<Boolean> callback) {
        callback.onReceiveValue(isScreenOn());
    }

    public void checkScreenState(ValueCallback<Boolean> callback) {
        callback.onReceiveValue(isScreenOn());
    }

    // The view's own options: select an episode, show or hide the detail panel.
    public void selectEpisode(int episode) {
        // The episode is sent as a decimal string: 3 becomes ["3"], delivered only while the view
        // is showing.
        sendCommand("episode", Collections.singletonList(String.valueOf(episode)));
    }

    public void showDetail() {
        sendCommand("detail", Collections.singletonList("show"));
    }

    public void hideDetail() {
        sendCommand("detail", Collections.singletonList("hide"));
    }
}
