/*
 * Shows single-line toasts built from the p_base_toast_layout layout, anchored bottom-center 75 dp
 * above the edge. Every entry point ends in showCustomToast, which does nothing for a null context
 * or an empty or "null" message. showToast also requires the PayLog debug switch and logs the text
 * first. makeToast picks CompatToast on API 25 and a plain Toast elsewhere.
 */
package com.iqiyi.basepay.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;

public class ToastUtil {
    /**
     * 页面toast弹框公共方法  通过PayLog debug开关来判断显示
     */
    public static void showToast(Context mContext, String toastMsg) {
        try {
            if (PayLog.isDebug() && !StringUtils.isEmptyOrNull(toastMsg)) {
                // The message is logged before the context check, so a null context still produces
                // the log line.
                PayLog.info("PayToastLogUtils", " ", toastMsg);
                if (mContext != null) {
                    showCustomToast(mContext, toastMsg);
                }
            }
        } catch (Exception e) {
            // Any failure while showing is logged instead of reaching the caller.
            PayLog.logException(e);
        }
    }

    /**
     * 页面toast弹框公共方法
     * @param activity
     * @param id
     */
    public static void showToastById(Activity activity, int id) {
        if (activity != null) {
            // getString throws for an unknown resource id, and unlike showToast this path has no
            // catch.
            String message = activity.getString(id);
            if (!StringUtils.isEmptyOrNull(message)) {
                showCustomToast(activity, message);
            }
        }
    }

    /**
     * 显示toast样式的提示信息
     */
    public static void showCustomToast(Context context, String msg) {
        if (context != null && !StringUtils.isEmptyOrNull(msg)) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.p_base_toast_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.p_common_toast_tv);
            textView.setText(msg);

            Toast toast = makeToast(context);
            // dipToPx turns 75 dp into pixels; at density 3.0 that is 75 * 3 + 0.5 = 225.5,
            // truncated to 225.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, StringUtils.dipToPx(context, 75));
            toast.setView(view);
            toast.show();
        }
    }

    public static Toast makeToast(Context context) {
        // CompatToast still checks the target SDK itself, so on API 25 it behaves as a plain Toast
        // when the target is 25 or lower.
        return Build.VERSION.SDK_INT == 25 ? new CompatToast(context) : new Toast(context);
    }

    /**
     * show and showMessage are aliases of showCustomToast and do not consult the debug switch.
     */
    public static void show(Context context, String msg) {
        showCustomToast(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        showCustomToast(context, msg);
    }

    public static void showToastRes(Activity activity, int id) {
        showToastById(activity, id);
    }
}
