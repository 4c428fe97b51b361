/*
 * Starts and stops vivo push through the vivo SDK. A result callback reports an int code, and the
 * outcome is logged as success or as an error with that code.
 */
package com.iqiyi.vivopush.manager;

import android.content.Context;

import com.iqiyi.push.log2.Logger;
import com.vivo.push.c_2;

public class VivoPushServiceManager {
    /**
     * The body is empty, so calling this has no effect.
     */
    public static void prepare()
    {
    }

    public static void startPush(Context context)
    {
        Logger.logTagged("VivoPushServiceManager", "startWork");
        // A null context skips the whole start sequence, including registering the callback.
        if(context != null){
            c_2.a(context).a();
            Logger.logTagged("VivoPushServiceManager", " 现在执行到Vivo PushManager.register()");

            c_2.a(context).a(new com.vivo.push.a_2() {
                @Override
                public void a(int i) {
                    // Zero is logged as success; any other code is logged in brackets, e.g. 101
                    // becomes "[101]".
                    if (i != 0) {
                        Logger.logTagged("VivoPushServiceManager", "打开vivo push异常["+ i+ "]");
                    } else {
                        Logger.logTagged("VivoPushServiceManager", "打开vivo push成功");
                    }
                }
            });
        }

    }

    public static void stopPush(Context context)
    {
        Logger.logTagged("VivoPushServiceManager", "stopWork");
        Logger.logTagged("VivoPushServiceManager", " 现在执行到Vivo PushManager.unRegister()。。。");

        // Unlike startPush, the context itself is never null-checked; only the object obtained
        // from it is tested.
        if(c_2.a(context) != null){
            c_2.a(context).b(new com.vivo.push.a_2() {
                @Override
                public void a(int i) {
                    if (i != 0) {
                        Logger.logTagged("VivoPushServiceManager", "关闭vivo push异常["+ i +"]");
                    } else {
                        Logger.logTagged("VivoPushServiceManager", "关闭vivo push成功");
                    }
                }
            });
        }
    }




}
