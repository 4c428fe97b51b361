// Stand-in for the assistant SDK's status-event interface: the member the voice glue calls.
package com.baidu.duersdk.statusevent;

import com.baidu.duersdk.statusevent.clientinterface.SystemInterface;

public interface StatusEventInterface {
    SystemInterface getSystem();
}
