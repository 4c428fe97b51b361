/*
 * Shows a custom-layout toast near the bottom of the screen, using NougatSafeToast on API 25 and a
 * plain Toast elsewhere.
 */
package com.iqiyi.basefinance.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.basefinance.R;
import com.iqiyi.basefinance.util.CommonUtils;

public class ToastUtils {
    public static void showStringResToast(Activity activity, int resId) {
        if (activity != null) {
            String message = activity.getString(resId);
            if (!(TextUtils.isEmpty(message))) {
                showToast(activity, message);
            }
        }
    }

    public static void showToast(final Context context, final String message) {
        // A null context or a blank message returns without showing anything.
        if (context == null || CommonUtils.isBlank(message)) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, because the view is handed to the toast rather than attached
        // to a parent.
        View view = inflater.inflate(R.layout.p_base_toast_layout, null);
        TextView toastTextView = (TextView) view.findViewById(R.id.p_common_toast_tv);
        toastTextView.setText(message);

        Toast toast = createToast(context);
        // Centred horizontally and lifted 75 dp above the bottom edge, converted to pixels for the
        // device density.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dpToPx(context, 75));
        toast.setView(view);
        toast.show();
    }

    public static Toast createToast(Context context) {
       // This check covers only the device level; NougatSafeToast also checks the app's target SDK
       // before it uses its reflection path.
       return Build.VERSION.SDK_INT == 25 ? new NougatSafeToast(context) : new Toast(context);
    }
}
