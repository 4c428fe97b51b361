/*
 * Singleton bridge between the push code and a channel implementation that is plugged in with
 * setPtImplement. Starting walks the requested channels and starts only the ones the
 * implementation supports. Parsing looks up the channel's entity by its int value and picks that
 * entity's pass-through or notification factory, falling back to a plain PushMessage.
 */
package com.iqiyi.pushservice;

import android.content.Context;

import com.iqiyi.message.factory.MessageFactory;
import com.iqiyi.push.entity.ChannelEntity;
import com.iqiyi.push.entity.PushMessage;
import com.iqiyi.push.message.PushMessageTypes;

import java.util.HashMap;
import java.util.List;

/**
 * Starts and stops the channels through the implementation the caller hands in, and turns a
 * channel's message text into a PushMessage with that channel's factory.
 */
public enum PushTypeUtils {
    /**
     * The single enum constant gives one shared instance per process.
     */
    INSTANCE;

    public interface PushTypeImplement {
        void startWork(Context context, PushType pushType);

        void stopWork(Context context);

        boolean isSupportedPushType(PushType pushType);

        HashMap<Integer, ChannelEntity> getSupportEntities();
    }

    /**
     * Until this is set, start and stop do nothing and parseMessage always falls back to a plain
     * message.
     */
    private PushTypeImplement ptImplement;

    public void setPtImplement(PushTypeImplement ptImplement) {
        this.ptImplement = ptImplement;
    }

    public void startPushService(Context context, List<PushType> pushTypes) {
        // Null input makes the call return silently, with no error.
        if (ptImplement == null || context == null || pushTypes == null) {
            return;
        }
        // Channels are started in list order. A channel listed twice is started twice.
        for (PushType pushType : pushTypes) {
            if (ptImplement.isSupportedPushType(pushType)) {
                ptImplement.startWork(context, pushType);
            }
        }
    }

    public void stopPushService(Context context) {
        if (ptImplement != null && context != null) {
            ptImplement.stopWork(context);
        }
    }

    public PushMessage parseMessage(String content, PushType pushType, PushMessageTypes.MessageType msgType) {
        // The entity map is keyed by PushType.value(). When no implementation is set or no entity
        // exists for the channel, the raw content becomes a plain PushMessage.
        ChannelEntity entity = ptImplement == null ? null : ptImplement.getSupportEntities().get(pushType.value());
        if (entity == null) {
            return new PushMessage(content);
        }
        // A pass-through message uses the entity's push handler; every other message type uses its
        // notify handler.
        MessageFactory factory = msgType == PushMessageTypes.MessageType.MESSAGE_TYPE_PASS_THROUGH
                ? entity.getPushHandler() : entity.getNotifyHandler();
        return factory.createMessage(content);
    }
}
