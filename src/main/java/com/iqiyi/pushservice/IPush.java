/*
 * Push service contract: it takes the identity parameters and a channel list, starts and stops
 * work, toggles debugging and notifications, and returns a token and the chosen channels.
 */
package com.iqiyi.pushservice;

import android.content.Context;

import java.util.List;

public interface IPush {
    void init(Context context, BasicPushParam pushParam);

    void setPushType(List<PushType> pushTypes);

    void startWork(Context context);

    void stopWork();

    void debuggable(boolean debugEnable);

    void enableNotification(boolean isEnable);

    String getIqiyiToken(Context context);

    void setPECListener(Object listener);

    List<PushType> getPushType();
}
