/*
 * Gives the PushTypeUtils layer the channels this code supports and routes start and stop requests
 * to each vendor's service manager. A static table, built once when the class loads, maps each
 * push type's value to a ChannelEntity holding its channel id, priority and message factories.
 * startWork starts the single type it is given, while stopWork stops every type KPushService
 * currently reports.
 */
package com.iqiyi.push2;

import android.content.Context;

import com.iqiyi.fmpush.manager.FmPushServiceManager;
import com.iqiyi.hwpush.manager.HwPushServiceManager;
import com.iqiyi.hwpush.parser.JsonMessageParser;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.oppush.config.OPushManager;
import com.iqiyi.push.entity.ChannelEntity;
import com.iqiyi.message.factory.MessageFactory;
import com.iqiyi.push.log2.Logger;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.iqiyi.vivopush.manager.VivoPushServiceManager;

import java.util.HashMap;
import java.util.List;

public class ChannelPushManager implements PushTypeUtils.PushTypeImplement {

    private static final String TAG = "ChannelPushManager";

    /**
     * Keyed by PushType.value() and static, so every instance shares the same five entries.
     */
    private static HashMap<Integer, ChannelEntity> channelEntities = new HashMap<>();

    static {
        // One standard factory is shared by all channels; only the HW_PUSH notify handler uses the
        // JSON parser instead.
        MessageFactory stdFactory = new MessageFactory();
        MessageFactory hwFactory = new JsonMessageParser();
        channelEntities.put(PushType.MI_PUSH.value(), new ChannelEntity(PushType.MI_PUSH, 4, 1, stdFactory, stdFactory));
        channelEntities.put(PushType.HW_PUSH.value(), new ChannelEntity(PushType.HW_PUSH, 5, 2, stdFactory, hwFactory));
        channelEntities.put(PushType.FLYME_PUSH.value(), new ChannelEntity(PushType.FLYME_PUSH, 7, 7, stdFactory, stdFactory));
        channelEntities.put(PushType.OP_PUSH.value(), new ChannelEntity(PushType.OP_PUSH, 8, 9, stdFactory, stdFactory));
        channelEntities.put(PushType.VIVO_PUSH.value(), new ChannelEntity(PushType.VIVO_PUSH, 9, 11, stdFactory, stdFactory));
    }

    @Override
    public void startWork(Context context, PushType pushType) {
        switch (pushType) {
            case MI_PUSH:
                MiPushServiceManager.startWork(context);
                break;
            case HW_PUSH:
                HwPushServiceManager.start(context);
                break;
            case FLYME_PUSH:
                FmPushServiceManager.startWork(context);
                break;
            case OP_PUSH:
                OPushManager.start(context);
                break;
            case VIVO_PUSH:
                VivoPushServiceManager.startPush(context);
                break;
            // Types outside the five handled cases are only logged, and nothing is started.
            default:
                Logger.logTagged(TAG, "gStartWork error type = " + pushType);
                break;
        }
    }

    @Override
    public void stopWork(Context context) {
        // The list to stop comes from KPushService rather than a parameter; it falls back to the
        // types saved in preferences when none are held in memory.
        List<PushType> pushType = KPushService.INSTANCE.getPushType();
        for (PushType type : pushType) {
            switch (type) {
                case MI_PUSH:
                    MiPushServiceManager.stopWork(context);
                    break;
                case HW_PUSH:
                    HwPushServiceManager.stop(context);
                    break;
                case FLYME_PUSH:
                    FmPushServiceManager.stopWork(context);
                    break;
                case OP_PUSH:
                    // The OP manager's stop takes no context, unlike the other four managers.
                    OPushManager.stop();
                    break;
                case VIVO_PUSH:
                    VivoPushServiceManager.stopPush(context);
                    break;
                default:
                    Logger.logTagged(TAG, "gStop error type = " + type);
                    break;
            }
        }
    }

    /**
     * Accepts exactly the five types that have both a start branch and an entry in the channel
     * table.
     */
    @Override
    public boolean isSupportedPushType(PushType pushType) {
        switch (pushType) {
            case MI_PUSH:
            case HW_PUSH:
            case FLYME_PUSH:
            case OP_PUSH:
            case VIVO_PUSH:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the static map itself, so any change a caller makes affects all later lookups.
     */
    @Override
    public HashMap<Integer, ChannelEntity> getSupportEntities() {
        return channelEntities;
    }
}
