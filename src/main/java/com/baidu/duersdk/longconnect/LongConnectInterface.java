/*
 * Defines a connection that is started and stopped by explicit calls and reports incoming message
 * strings and numbered events to the listener given to setReceiveLisener.
 */
package com.baidu.duersdk.longconnect;

import com.baidu.duersdk.CommonInterface;

public interface LongConnectInterface extends CommonInterface{

    final static String CLASSIMPLNAME = "com.baidu.duersdk.longconnect.LongConnectImpl";
    final static String CLASSDEFAULTNAME = "com.baidu.duersdk.longconnect.NullLongConnectImpl";

    void setReceiveLisener(LonconnectLisener lisener);

    void startConnect();

    void stopConnect();

    interface LonconnectLisener {
    	/**
    	 * 接收到消息
    	 * @param msgStr
    	 */
        public void onReceiveMessage(String msgStr);

        /**
         * 接收到长链接事件
         */
        void onEvent(int what,String msg);

    }
}
