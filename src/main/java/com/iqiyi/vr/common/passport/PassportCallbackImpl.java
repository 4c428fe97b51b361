/*
 * Listens for passport SDK login state events. Each event refreshes local user info through
 * PassportManager with the false flag, and login and logout also ask VrApiClient to sync play
 * history on a background thread.
 */
package com.iqiyi.vr.common.passport;

import com.iqiyi.passportsdk.api.LoginStateListener;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;

public class PassportCallbackImpl implements LoginStateListener{

    @Override
    public void onLogin() {
        Logger.verbose("PassportCallbackImpl", "onLogin");
        PassportManager.updateLocalUserInfo(false); //onLogin回调中通知更新数据
        setSyncVideoPlayHistory();
    }

    @Override
    public void onLoginUserInfoChanged() {
        Logger.verbose("PassportCallbackImpl", "onLoginUserInfoChanged");
        PassportManager.updateLocalUserInfo(false); //onLoginUserInfoChanged回调中通知更新数据
    }

    @Override
    public void onLogout() {
        Logger.verbose("PassportCallbackImpl", "onLogout");
        PassportManager.updateLocalUserInfo(false);
        setSyncVideoPlayHistory();
    }

    /**
     * 在后台线程中通过 qv_sync_info (loginSwitch = 1) 通知 VrApiClient 同步播放历史
     */
    private void setSyncVideoPlayHistory() {
        // Each call starts a new thread that is never joined, so setSyncInfo runs outside the SDK
        // callback's thread and repeated events can overlap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QiyiVideo.qv_sync_info syncInfo = new QiyiVideo.qv_sync_info();
                syncInfo.loginSwitch = 1;
                VrApiClient.getInstance().setSyncInfo(syncInfo);
            }
        }).start();

    }
}
