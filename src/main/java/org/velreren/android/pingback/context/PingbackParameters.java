/*
 * Computes common pingback parameter values from the passport module, process and package state,
 * locale, device model, saved preferences and location. Nothing is cached, so each call reads its
 * source again. Most methods turn a missing source or null result into "" or a fixed default, so
 * callers can add the value as a parameter directly.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.os.Build;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.android.location.LocationHelper;
import org.velreren.android.pingback.internal.log.PingbackLogger;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.ClientContext;
import org.velreren.context.device.PackageNames;
import org.velreren.context.locale.LocaleUtils;
import org.velreren.context.state.ProcessState;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.CommunicationSender;

/**
 * 获取公共参数
 */
public class PingbackParameters {


    /**
     * Only a Boolean.TRUE reply counts as set; a null or any other reply yields false, so a module
     * that ignores a query reads as the flag being off.
     */
    private static boolean queryPassportFlag(final CommunicationSender<PassportExBean> sender, int what) {
        return Boolean.TRUE.equals(sender.request(PassportExBean.obtain(what)));
    }

    /**
     * Example: logged in with flags 108 and 111 both true gives "3", because the checks run in the
     * order 108, 112, 111. Logged out but guest gives "0". No passport module, or neither state,
     * gives "-1".
     */
    public static String getLoginType() {
        String loginType = "-1";
        CommunicationSender<PassportExBean> sender = CommunicationManager.getInstance().getPassportModule();
        if (sender != null) {
            boolean isLogin = queryPassportFlag(sender, 107);
            boolean isGuest = queryPassportFlag(sender, 113);
            if (isLogin) {
                boolean isType3 = queryPassportFlag(sender, 108);
                boolean isType4 = queryPassportFlag(sender, 112);
                boolean isType2 = queryPassportFlag(sender, 111);
                loginType = isType3 ? "3" :
                        isType4 ? "4" :
                                isType2 ? "2" : "1";
            } else if (isGuest) {
                loginType = "0";
            }
        }
        return loginType;
    }


    public static String getPassportUid() {
        CommunicationSender<PassportExBean> sender = CommunicationManager.getInstance().getPassportModule();
        if (sender == null) {
            return "";
        } else {
            String userId = sender.request(PassportExBean.obtain(103));
            return userId == null ? "" : userId;
        }
    }


    /**
     * Process state is checked before the package, so an active process gets the first code even
     * outside the main package; a null context falls back to ClientContext.appContext.
     */
    public static String getProductVersionCode(Context context) {
        if (ProcessState.isActive()) {
            return "2_21_212";
        } else if (PackageNames.isNotMainPackage(context != null ? context : ClientContext.appContext)) {
            return "2_22_222";
        } else {
            return "202_22_222";
        }
    }

    public static String getDeviceInfo() {
        String info = LocaleUtils.getLocaleCode();
        return info == null ? "" : info;
    }

    public static String getEncodedModel() {
        String model = "";
        try {
            // URLEncoder turns spaces into '+' and escapes reserved characters, so "Pixel 7"
            // becomes "Pixel+7"; if encoding fails the error is logged and "" is returned.
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            PingbackLogger.error("PingbackParameters", e);
        }
        return model;
    }

    public static String getSavedArea(Context context) {
        String area = SharedPreferencesHelper.getString(context, "SP_AREA_LOCAL_STRING", "");
        return area == null ? "" : StringUtils.normalize(area);
    }

    public static String getLocation(Context context) {
        String[] location = LocationHelper.getInstance().getLocation(context);
        // Expects an array of at least two entries; the result joins index 1, a comma, then index
        // 0.
        return location[1] + "," + location[0];
    }

}
