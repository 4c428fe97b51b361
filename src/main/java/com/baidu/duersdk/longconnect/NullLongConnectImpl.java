/*
 * Does nothing as a connection: the context and listener are discarded, start and stop have no
 * effect, no message or event is ever delivered, and isAvailable always returns false.
 */
package com.baidu.duersdk.longconnect;

import android.content.Context;

public class NullLongConnectImpl implements LongConnectInterface {

    public NullLongConnectImpl(Context context) {

    }

    @Override
    public void setReceiveLisener(LonconnectLisener lisener) {

    }

    @Override
    public void startConnect() {

    }

    @Override
    public void stopConnect() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void destory() {

    }

}
