/*
 * Process-wide singleton that lets a pluggable EventHandlerProvider decide how user change
 * callbacks are bound. dispatchEvent asks the current provider for a new handler and binds the
 * callback to it. It returns the handler so the caller can unbind later.
 */
package org.velreren.video.module.event.user;

import com.iqiyi.passportsdk.model.UserInfo;

public class UserEventManager {
    private EventHandlerProvider provider;

    public static UserEventManager getInstance() {
        return InstanceHolder.instance;
    }

    private UserEventManager() {
    }

    public void setProvider(EventHandlerProvider provider) {
        this.provider = provider;
    }

    public EventHandler dispatchEvent(UserEventCallback callback) {
        EventHandler handler = null;
        // Without a provider, or when createHandler returns null, no binding happens and null is
        // returned.
        if (provider != null) {
            handler = provider.createHandler();
        }

        if (handler != null) {
            handler.bind(callback);
        }

        return handler;
    }

    private static class InstanceHolder {
        private static UserEventManager instance = new UserEventManager();
    }

    public interface EventHandler {
        void unbind();

        void bind(UserEventCallback callback);
    }

    public interface EventHandlerProvider {
        EventHandler createHandler();
    }

    public interface UserEventCallback {
        void onUserInfoChanged(UserInfo old, UserInfo newInfo);
    }
}
