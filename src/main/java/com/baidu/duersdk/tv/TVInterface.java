/*
 * Declares the TV scene actions, activating music or video bots, closing active bots, and sending
 * capture and UI-control messages, plus the class names of its do-nothing and real
 * implementations.
 */
package com.baidu.duersdk.tv;

import com.baidu.duersdk.CommonInterface;

public interface TVInterface extends CommonInterface {
    String CLASSDEFAULTNAME = "com.baidu.duersdk.tv.NullTVImpl";

    String CLASSIMPLNAME = "com.baidu.duersdk.tv.TVImpl";

    void activeMusicBot();

    void activeVideoBot();

    void closeAllActBot();

    void sendCaptureMessage(String deviceInfo);

    void sendUiControlMessage(String widgetInfo);
}
