/*
 * Adds one setter that takes a UIControlStatus with no event or listener.
 */
package com.baidu.duersdk.statusevent.clientinterface;

import com.baidu.duersdk.statusevent.model.status.UIControlStatus;

public interface UIControlInterface extends CommonBotInterface {
    public void setUiControlInfo(UIControlStatus status);
}
