/*
 * TVInterface implementation that forwards each scene action to one lazily created
 * SceneEventManager; destory drops that manager and the next action builds a new one, and
 * isAvailable reports true.
 */
package com.baidu.duersdk.tv;

import android.content.Context;

public class TVImpl implements TVInterface {
    /**
     * Created on first use by getSceneEventManager and cleared by destory.
     */
    private SceneEventManager mSceneEventManager = null;

    /**
     * The context is not used.
     */
    public TVImpl(Context context) {

    }

    /**
     * 发送消息管理
     */
    private SceneEventManager getSceneEventManager() {
        // Checks, locks on the TVImpl class, then checks again before creating the manager; the
        // lock is shared by every TVImpl instance.
        if (mSceneEventManager == null) {
            synchronized (TVImpl.class) {
                if (mSceneEventManager == null) {
                    mSceneEventManager = new SceneEventManager();
                }
            }
        }
        return mSceneEventManager;
    }

    @Override
    @Deprecated
    public void activeVideoBot() {
        getSceneEventManager().activeViedoBot();
    }

    @Override
    @Deprecated
    public void activeMusicBot() {
        getSceneEventManager().activeMusicBot();
    }

    @Override
    @Deprecated
    public void closeAllActBot() {
        getSceneEventManager().closeAllActBot();
    }

    @Override
    @Deprecated
    public void sendUiControlMessage(String deviceInfo) {
        getSceneEventManager().sendUiControlMessage(deviceInfo);
    }

    @Override
    @Deprecated
    public void sendCaptureMessage(String deviceInfo) {
        getSceneEventManager().sendCaptureMessage(deviceInfo);
    }

    @Override
    public void destory() {
        // Only drops the reference; a later call creates a fresh manager.
        mSceneEventManager = null;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}
