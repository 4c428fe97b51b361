// Stand-in for the phone-vendor (Huawei) push agent's event receiver (not served).
package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

public class PushEventReceiver extends PushReceiver {
}
