/*
 * Handles result callbacks from the mcssdk library for the registration that OPushManager starts,
 * and logs each one under OPushManager's class. A code of 0 counts as success. When registration
 * succeeds, the returned id is broadcast as a token to the app's own package, using the context
 * given at construction.
 */
package com.iqiyi.oppush.receiver;

import android.content.Context;
import android.content.Intent;

import com.coloros.mcssdk.d.b_2;
import com.coloros.mcssdk.e.e_2;
import com.iqiyi.push.log2.Logger;
import com.iqiyi.oppush.config.OPushManager;
import com.iqiyi.pushservice.PushType;

import java.util.Arrays;
import java.util.List;

public class OPushCallback extends b_2 {
    /**
     * Kept from construction and used only to send the token; OPushManager passes in the context
     * it received in start.
     */
    private Context context;

    public OPushCallback(Context context) {
        this.context = context;
    }

    @Override
    public void a(int i, String s) {
        // On code 0, s is taken as the register id and forwarded. Any other code logs s as the
        // error message and sends nothing.
        if (i == 0) {
            log("注册成功", "registerId:" + s);
            sendToken(context, s);
        } else {
            log("注册失败", "code=" + i + ", msg=" + s);
        }
    }

    @Override
    public void a(int i) {
        if (i == 0) {
            log("注销成功", "code=" + i);
        } else {
            log("注销失败", "code=" + i);
        }
    }

    @Override
    public void a(int i, List<e_2> list) {
        if (i == 0) {
            // The list is printed only on success; a failure logs just the code.
            log("获取别名成功", "code=" + i + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            log("获取别名失败", "code=" + i);
        }
    }

    @Override
    public void b(int i, List<e_2> list) {
        if (i == 0) {
            log("设置别名成功", "code=" + i + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            log("设置别名失败", "code=" + i);
        }
    }

    @Override
    public void c(int i, List<e_2> list) {
        if (i == 0) {
            log("取消别名成功", "code=" + i + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            log("取消别名失败", "code=" + i);
        }
    }

    @Override
    public void g(int i, List<e_2> list) {
        if (i == 0) {
            log("设置标签成功", "code=" + i + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            log("设置标签失败", "code=" + i);
        }
    }

    @Override
    public void h(int i, List<e_2> list) {
        if (i == 0) {
            log("取消标签成功", "code=" + i + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            log("取消标签失败", "code=" + i);
        }
    }

    @Override
    public void i(int i, List<e_2> list) {
        if (i == 0) {
            log("获取标签成功", "code=" + i + ", msg=" + Arrays.toString(list.toArray()));
        } else {
            log("获取标签失败", "code=" + i);
        }
    }

    /**
     * Both values must be 0 to count as normal; for example, code 0 with status 1 is logged as an
     * error.
     */
    @Override
    public void a(int i, int i1) {
        if (i == 0 && i1 == 0) {
            log("Push状态正常", "code=" + i + ", status=" + i1);
        } else {
            log("Push状态错误", "code=" + i + ", status=" + i1);
        }
    }

    @Override
    public void b(int i, int i1) {
        if (i == 0 && i1 == 0) {
            log("通知状态正常", "code=" + i + ", status=" + i1);
        } else {
            log("通知状态错误", "code=" + i + ", status=" + i1);
        }
    }

    @Override
    public void b(int i, String s) {
        // Logs the code and result text without any success check.
        log("SetPushTime", "code=" + i + ", result:" + s);
    }

    /**
     * Every line is prefixed with "PushCallback, " and attributed to OPushManager, so callback
     * output groups with the manager's own logs.
     */
    private void log(String tip, String content) {
        Logger.logWithClass(OPushManager.class, "PushCallback, " + tip + ": " + content);
    }

    public void sendToken(Context context, String msg) {
        Logger.logTagged("OppoAdapter", "sendToken = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", msg);
        // The type goes out as a string, as in the receiver's message broadcasts, so a listener
        // can read both the same way.
        intent.putExtra("type", String.valueOf(PushType.OP_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
