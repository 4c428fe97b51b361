/*
 * Coordinates the play screen's three barrage views: the button bar, the input editor and the
 * scrolling renderer. Playback-state and controller-visibility events are posted with a 50 ms
 * delay to a main-thread handler, and handleMessage sends them on to private handlers that show,
 * pause or dismiss views. View actions are gated by areViewsReady and by cloud-control flags
 * looked up for the current tvId. Lifecycle callbacks toggle isActive so events are dropped while
 * the activity is stopped, and onDestroy releases and nulls the views.
 */
package com.iqiyi.vr.ui.features.play.barrage;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.iqiyi.vr.common.handler.MainThreadHandler2;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.play.helper.PlayHelper;
import com.iqiyi.vr.ui.features.play.state.PlaybackState;
import com.iqiyi.vr.ui.features.play.view.PlayBarrageButtonsView;
import com.iqiyi.vr.ui.features.play.view.PlayBarrageEditView;
import com.iqiyi.vr.ui.features.play.view.PlayBarrageRenderView;

public class VideoPlayBarrageView implements LifecycleObserver, Handler.Callback,
        PlayBarrageEditView.BarrageEditListener, PlayBarrageButtonsView.BarrageActionListener{
    private Context context;
    private PlayBarrageButtonsView barrageEditorView;
    private PlayBarrageEditView editView;
    private PlayBarrageRenderView barrageRenderView;
    private BarrageListener callback;
    /**
     * Zero until onTvIdChanged is called. While it is zero both enable checks return false, so
     * nothing is shown.
     */
    private long tvId;
    private Handler handler;
    /**
     * Starts true so events are handled before the first lifecycle callback. It stays true for
     * good when the context is not a FragmentActivity, because no observer is registered then.
     */
    private boolean isActive = true;
    private ViewGroup container;

    public VideoPlayBarrageView(Context context, ViewGroup container, BarrageListener callback){
        this.context = context;
        this.container = container;
        this.callback = callback;
        barrageEditorView = new PlayBarrageButtonsView(context, container, this);
        editView = new PlayBarrageEditView(context, container, this);
        barrageRenderView = new PlayBarrageRenderView(context, container);
        // The handler is given this object as its callback, so delayed messages arrive in
        // handleMessage.
        handler = new MainThreadHandler2(this);
        if(context instanceof FragmentActivity){
            ((FragmentActivity)context).getLifecycle().addObserver(this);
        }

    }

    /**
     * Shows the renderer before the button bar and dismisses in the reverse order, each side only
     * when its cloud flag is on.
     */
    public void onBarrageButtonClick(boolean isShow){
        Logger.info("VideoPlayBarrageView", "onBarrageButtonClick: " + isShow);
        if(areViewsReady()){
            if(isShow){
                if(isRenderEnabled()){
                    barrageRenderView.show();
                }
                if(isEditEnabled()){
                    barrageEditorView.show();
                }
            }else{
                if(isEditEnabled()){
                    barrageEditorView.dismiss();
                }
                if(isRenderEnabled()){
                    barrageRenderView.dismiss();
                }

            }
        }
    }

    public void onTvIdChanged(boolean isShow, long tvId){
        Logger.info("VideoPlayBarrageView", "tvId: " + tvId);
        // The id is stored before any check so later enable checks and STARTED handling use the
        // new video. This method only hides views; they come back when a STARTED status is
        // handled.
        this.tvId = tvId;
        if(PlayHelper.isPlayActivityEnable() && areViewsReady() && !isShow) {
            if (isEditEnabled()) {
                barrageEditorView.dismiss();
            }
            if (isRenderEnabled()) {
                barrageRenderView.dismiss();
            }
        }
    }

    public void onVideoPlayStatusChange(PlaybackState playStatus){
        if(isActive){
            Logger.info("VideoPlayBarrageView", "onVideoPlayStatusChange: PlayStatus: " + playStatus);
            // Posting with a 50 ms delay defers the change past the current main-thread work.
            // isActive is checked again in handleMessage, so a stop during the delay still drops
            // the message.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = playStatus;
            handler.sendMessageDelayed(msg, 50);
        }

    }

    private void handleVideoPlayStatus(PlaybackState playStatus){
        Logger.info("VideoPlayBarrageView", "onVideoPlayStatusChangePrivate : PlayStatus: " + playStatus);
        if(areViewsReady()){
            // End states tear down the editor views and the renderer, and PAUSED only pauses the
            // renderer. STARTED rebinds the renderer to tvId and shows both parts. Any other state
            // is ignored.
            if(playStatus == PlaybackState.COMPLETED
                    || playStatus == PlaybackState.STOPPED
                    || playStatus == PlaybackState.ERROR){
                if(isEditEnabled()){
                    barrageEditorView.onStop();
                    barrageEditorView.dismiss();
                    editView.dismiss();
                }
                if(isRenderEnabled()){
                    barrageRenderView.dismiss();
                }

            }else if(playStatus == PlaybackState.PAUSED){
                if(isRenderEnabled()){
                    barrageRenderView.pauseBarrage();
                }
            }else if(playStatus == PlaybackState.STARTED){
                if(isRenderEnabled()){
                    barrageRenderView.show();
                    // The tvId is set on every start, so after onTvIdChanged the renderer picks up
                    // the new video at its next STARTED.
                    barrageRenderView.setTvId(tvId);
                    barrageRenderView.resumeBarrage();
                }
                if(isEditEnabled()){
                    // The editor views also get the tvId on every start, matching the renderer.
                    editView.setVideoPosition(tvId);
                    barrageEditorView.loadEmojiCount(tvId);
                    barrageEditorView.hideOverlays();
                    barrageEditorView.show();
                }
            }
        }
    }

    public void onPlayControllerShow(boolean isShow){
        if(isActive){
            Logger.info("VideoPlayBarrageView", "onPlayControllerShow: " + isShow);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = isShow;
            handler.sendMessageDelayed(msg, 50);
        }
    }

    /**
     * Public, and also the target of message 2; calling it directly skips both the isActive check
     * and the delay.
     */
    public void handlePlayControllerShow(boolean isShow){
        Logger.info("VideoPlayBarrageView", "onPlayControllerShowPrivate: " + isShow);
        if(isEditEnabled() && areViewsReady() && PlayHelper.isPlayActivityEnable()){
            barrageEditorView.onPlayControllerShow(isShow);
            editView.onPlayControllerShow(isShow);
            // When the controller appears, the button bar is told to hide the editor.
            if(isShow){
                if(barrageEditorView != null){
                    barrageEditorView.onBarrageMessage(new PlayBarrageButtonsView.BarrageMessage("MESSAGE_HIDE_EDITOR"));
                }
            }
        }
    }

    public void onDestroy(){
        Logger.info("VideoPlayBarrageView", "onDestroy");
        // Views are dismissed before they are released. All three are nulled afterwards, so
        // areViewsReady turns false and the gated entry points do nothing.
        context = null;
        if(barrageRenderView != null){
            barrageRenderView.dismiss();
            barrageRenderView.release();
        }
        if(barrageEditorView != null){
            barrageEditorView.onStop();
            barrageEditorView.dismiss();
            barrageEditorView.release();
        }
        if(editView != null)
            editView.dismiss();
        barrageEditorView = null;
        editView = null;
        barrageRenderView = null;
    }

    public void onOrientationChanged(Configuration config){
        Logger.info("VideoPlayBarrageView", "onOrientationChanged");
        if(areViewsReady() && PlayHelper.isPlayActivityEnable()){
            barrageEditorView.onConfigurationChanged(config);
            editView.onConfigurationChanged(config);
            barrageRenderView.onConfigurationChanged(config);
        }
    }


    /**
     * Rendering is allowed only for a nonzero tvId whose cloud-control info exists with a nonzero
     * contentDisplayEnable. Example: tvId 0 returns false without a lookup, and a missing info
     * object also gives false.
     */
    private boolean isRenderEnabled(){
        Logger.info("VideoPlayBarrageView", "checkBarrageRenderEnable");
        boolean isEnable = false;
        if(tvId == 0){
            return isEnable;
        }
        QiyiVideo.qv_bs_colud_ctrl_info cloudInfo = PlayHelper.getCloudCtrlInfo(tvId);
        if(cloudInfo != null && cloudInfo.contentDisplayEnable != 0){
            Logger.info("VideoPlayBarrageView", "checkBarrageRenderEnable: return true");
            isEnable = true;
        }else {
            Logger.info("VideoPlayBarrageView", "checkBarrageRenderEnable: return false");
        }
        return isEnable;
    }

    /**
     * Same rule as isRenderEnabled but keyed on inputBoxEnable, so rendering and input can be
     * switched on and off separately for one video.
     */
    private boolean isEditEnabled(){
        Logger.info("VideoPlayBarrageView", "checkBarrageEditEnable");
        boolean isEnable = false;
        if(tvId == 0){
            return isEnable;
        }
        QiyiVideo.qv_bs_colud_ctrl_info cloudInfo = PlayHelper.getCloudCtrlInfo(tvId);
        if(cloudInfo != null && cloudInfo.inputBoxEnable != 0){
            Logger.info("VideoPlayBarrageView", "checkBarrageEditEnable : return true");
            isEnable = true;
        }else{
            Logger.info("VideoPlayBarrageView", "checkBarrageEditEnable : return false");
        }
        return isEnable;
    }

    private boolean areViewsReady(){
        boolean isReady = false;
        if(barrageEditorView != null && editView != null && barrageRenderView != null)
            isReady = true;
        return isReady;
    }

    /**
     * Closing the editor maps to callback.onStop and tells the button bar to hide its editor
     * state.
     */
    @Override
    public void onEditClose() {
        Logger.info("VideoPlayBarrageView", "onEditorHide");
        if(callback != null){
            callback.onStop();
        }
        if(barrageEditorView != null){
            barrageEditorView.onBarrageMessage(new PlayBarrageButtonsView.BarrageMessage("MESSAGE_HIDE_EDITOR"));
        }
    }

    @Override
    public void onBarrageSent(PlayBarrageEditView.BarrageItem item) {
        Logger.info("VideoPlayBarrageView", "onNativeBarrage: " + item.content);
        if(barrageRenderView != null){
            barrageRenderView.showNativeBarrage(item);
        }
    }


    /**
     * These hooks map child-view events onto the listener's lifecycle-named methods: opening VIP
     * goes to onResume, a login toast click to onPause, toast shown to onStart and toast hidden to
     * onStop.
     */
    @Override
    public void onOpenVip() {
        Logger.info("VideoPlayBarrageView", "onToVip");
        if(callback != null){
            callback.onResume();
        }
    }

    @Override
    public void onLoginToastClick() {
        Logger.info("VideoPlayBarrageView", "toLogin");
        if(callback != null){
            callback.onPause();
        }
    }


    /**
     * A logged-in user gets the editor opened only when a callback exists; for a logged-out user
     * this only calls callback.onPause.
     */
    @Override
    public void onBarrageClick() {
        Logger.info("VideoPlayBarrageView", "showEditor");
        if(PassportManager.isLogin()){
            if(callback != null){
                callback.onStart();
                // editView is not null-checked here, so this fails after onDestroy.
                editView.show();
                if(barrageEditorView != null){
                    barrageEditorView.onBarrageMessage(new PlayBarrageButtonsView.BarrageMessage("MESSAGE_SHOW_EDITOR"));
                }
            }
        }else{
            if(callback != null){
                callback.onPause();
            }
        }
    }

    @Override
    public void onLoginToastShown() {
        Logger.info("VideoPlayBarrageView", "showLoginToast");
        if(callback != null){
            callback.onStart();
        }
    }

    @Override
    public void onLoginToastHidden() {
        Logger.info("VideoPlayBarrageView", "hideLoginToast");
        if(callback != null){
            callback.onStop();
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        Logger.info("VideoPlayBarrageView", "handleMessage: " + msg.what);
        // Messages are dropped while the activity is stopped or while PlayHelper reports the play
        // activity disabled. Returning false in every case passes the message on to the Handler's
        // own handleMessage.
        if(!isActive || !PlayHelper.isPlayActivityEnable()){
            return false;
        }
        handler.obtainMessage();
        // what: 1 = play status change, 2 = controller visibility change
        if(2 == msg.what){
            // The casts rely on the posting methods: message 2 always carries a Boolean and
            // message 1 a PlaybackState, which is also type-checked.
            if(msg.obj != null)
                handlePlayControllerShow(((Boolean) msg.obj));
        }else if(1 == msg.what){
            if(msg.obj != null && msg.obj instanceof PlaybackState)
                handleVideoPlayStatus(((PlaybackState) msg.obj));
        }
        return false;
    }


    /**
     * Only ON_STOP and ON_RESUME are observed, so after a stop, events stay ignored until the
     * activity resumes, not when it starts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(){
        isActive = false;
        Logger.info("VideoPlayBarrageView", "Lifecycle.onStop()" );
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        isActive = true;
        Logger.info("VideoPlayBarrageView", "Lifecycle.onResume()" );
    }
}
