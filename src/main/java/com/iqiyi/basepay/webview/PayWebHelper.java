/*
 * Helpers around the payment web screen: launching it with a configuration, patching the
 * application's recorded primary CPU ABI through reflection, and showing an SSL-error dialog whose
 * every outcome cancels the pending request. launch must use the same extra key that the activity
 * reads back, and the activity calls fixPrimaryCpuAbi before its super.onCreate.
 */
package com.iqiyi.basepay.webview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;

import java.lang.reflect.Field;

public class PayWebHelper {

    public static void launch(Context context, PayWebConfiguration config) {
        Intent intent = new Intent();
        // The activity is addressed by class name inside the caller's own package, so the caller
        // must belong to the app that declares it.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.iqiyi.basepay.webview.PayWebViewActivity"));
        // This key must match the one PayWebViewActivity.readConfig looks up.
        intent.putExtra("webviewConfig", config);
        context.startActivity(intent);

    }

    // Fills an empty ApplicationInfo.primaryCpuAbi with "armeabi" via reflection when the device supports it.
    public static void fixPrimaryCpuAbi(Context context) {
        // With a null context or application info, the method returns without any change.
        if (context == null || context.getApplicationInfo() == null) {
            return;
        }
        ApplicationInfo info = context.getApplicationInfo();
        try {
            // getField only sees public fields; where ApplicationInfo has none by this name,
            // NoSuchFieldException is logged and nothing changes.
            Field primaryCpuAbi = info.getClass().getField("primaryCpuAbi");
            if (primaryCpuAbi != null) {
                primaryCpuAbi.setAccessible(true);
                String value = (String) primaryCpuAbi.get(info);
                // Only an empty value is replaced; an ABI that is already set is left as it is.
                if (StringUtils.isEmpty(value)) {
                    setPrimaryAbi(primaryCpuAbi, info);
                }
                primaryCpuAbi.setAccessible(false);
            }
        } catch (NoSuchFieldException e) {
            PayLog.logException(e);
        } catch (IllegalAccessException e) {
            PayLog.logException(e);
        } catch (Exception e) {
            PayLog.logException(e);
        }
    }

    public static void setPrimaryAbi(Field primaryCpuAbi, ApplicationInfo info) throws IllegalAccessException {
        // The write is skipped when the device does not list this ABI, so the field stays empty.
        if (isAbiSupported("armeabi")) {
            primaryCpuAbi.set(info, "armeabi");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isAbiSupported(String abiName) {
        // Before Lollipop SUPPORTED_ABIS is not available, so every ABI is reported as supported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        for (String abi : Build.SUPPORTED_ABIS) {
            if (TextUtils.equals(abi, abiName)) {
                return true;
            }
        }
        return false;
    }

    public static void showSslErrorDialog(Context context, final SslErrorHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.p_process_webview_ssl_dialog_title));
        builder.setMessage(context.getString(R.string.p_process_webview_ssl_dialog_message));

        builder.setPositiveButton(context.getString(R.string.p_process_webview_ssl_dialog_positive_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons and the back-cancel path all call cancel, so the request
                        // that hit the SSL error is never allowed to proceed from this dialog.
                        handler.cancel();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(context.getString(R.string.p_process_webview_ssl_dialog_negative_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                        dialog.dismiss();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
