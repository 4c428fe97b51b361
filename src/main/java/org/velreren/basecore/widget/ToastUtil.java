/*
 * Makes toasts with the app's tip layout. createToast picks SafeToast on API level 25 and a plain
 * Toast on other versions. Both makeText overloads inflate the layout, set the text and duration,
 * and position the toast. The showToast overloads build a short toast with makeText and show it,
 * doing nothing when the context is null.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.velreren.basecore.utils.DimenUtil;
import org.velreren.resource.R;

public class ToastUtil {
    /**
     * Computed once when the class loads; it is the pixel distance that default toasts keep from
     * the bottom of the screen.
     */
    private static final int bottomOffset = DimenUtil.dipToPx(75.0F);

    /**
     * 创建一个Toast对象
     * API 25 上使用 {@link SafeToast}，捕获显示时的 BadTokenException
     * @param context
     * @return
     */
    public static Toast createToast(Context context) {
        if (Build.VERSION.SDK_INT == 25) {
            return new SafeToast(context);
        }
        return new Toast(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ToastUtil.createToast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.toast_tips_default, null);
        TextView textView = (TextView) v.findViewById(R.id.message);
        textView.setText(text);
        toast.setView(v);
        toast.setDuration(duration);
        // Centers horizontally and raises the toast bottomOffset pixels above the bottom edge.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, bottomOffset);
        return toast;

    }

    public static Toast makeText(Context context, CharSequence text, int duration, int gravity, int yPoint) {

        Toast toast = ToastUtil.createToast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.toast_tips_default, null);
        TextView textView = (TextView) v.findViewById(R.id.message);
        textView.setText(text);
        toast.setView(v);
        toast.setDuration(duration);
        // The y offset is yPoint minus half of the view's height as read right after inflation;
        // the x offset is always 0.
        toast.setGravity(gravity, 0, yPoint - v.getHeight() / 2);
        return toast;
    }

    public static void showToast(Context context, String text) {
        // A null context shows nothing and raises no exception.
        if (context != null) {
            Toast toast = makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // The resource is resolved through the same context, so the text follows that
            // context's locale.
            Toast toast = makeText(context, context.getText(resId), Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
