/*
 * Base listener that registers itself with the UserEventManager singleton when it is constructed,
 * and forwards user info changes to handleUserChange; release undoes the binding.
 */
package org.velreren.video.module.event.user;

import com.iqiyi.passportsdk.model.UserInfo;

public abstract class UserEventListener implements UserEventManager.UserEventCallback {

    private UserEventManager.EventHandler handler;

    public UserEventListener() {
        // The handler is null when UserEventManager has no provider or the provider returns none,
        // and release then does nothing.
        handler = UserEventManager.getInstance().dispatchEvent(this);
    }

    @Override
    public void onUserInfoChanged(UserInfo old, UserInfo newInfo) {
        handleUserChange(old, newInfo);
    }

    public void release() {
        if (handler != null) {
            handler.unbind();
        }
    }

    protected abstract void handleUserChange(UserInfo old, UserInfo newInfo);
}
