/*
 * Static facade over one eagerly created singleton instance. start logs and asks the push agent's
 * PushManager for a token through requestPushToken, while stop and release only route to the
 * instance's private methods. No token comes back here; start also ignores the boolean result.
 */
package com.iqiyi.hwpush.manager;

import android.content.Context;

import com.huawei.android.pushagent.api.PushManager;
import com.iqiyi.push.log2.Logger;

public class HwPushServiceManager {

  private static final String TAG = "HwPushServiceManager";

  private static HwPushServiceManager instance = new HwPushServiceManager();

  private HwPushServiceManager() {
  }

  private void cleanup() {
  }

  /**
   * Returns true only when a context is given and the token request has been issued; a null
   * context is skipped silently and gives false.
   */
  private boolean requestPushToken(Context context) {
    boolean ret = false;
    if (context != null) {
      Logger.logTagged(TAG, "requestToken");
      PushManager.requestToken(context);
      ret = true;
    }
    return ret;
  }

  private void stopPush(Context context) {
  }

  public static void release() {
    instance.cleanup();
  }

  public static void start(Context context) {
    Logger.logTagged(TAG, "startWork");
    instance.requestPushToken(context);
  }

  public static void stop(Context context) {
    Logger.logTagged(TAG, "stopWork");
    instance.stopPush(context);
  }
}
