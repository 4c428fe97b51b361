/*
 * Registers the app with the payment library. It builds a PayConfig from three anonymous adapters
 * and hands it to PayManager. The BaseInfo adapter answers the library's questions about user,
 * device and client: login data comes from PassportUtils, device data from SystemInfo, and key and
 * agent values from one QiyiVRContext. The PingbackInfo adapter supplies reporting fields,
 * including a VIP status code derived from passport state. Each getter reads its value when the
 * library calls it, so later changes to the login state show through.
 */
package com.iqiyi.vr.common.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.iqiyi.basepay.core.InitCallback;
import com.iqiyi.basepay.core.PayConfig;
import com.iqiyi.basepay.core.PayManager;
import com.iqiyi.basepay.core.api.BaseInfo;
import com.iqiyi.basepay.core.api.PingbackInfo;
import com.iqiyi.basepay.core.appinfo.AppInfo;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportUtils;
import com.iqiyi.vr.common.passport.QiyiVRContext;
import com.iqiyi.vr.systemservice.SystemInfo;

public class CommonPayConfig {

    /**
     * Takes the Application so the payment library is bound to the process-wide context rather
     * than to a single activity.
     */
    public static void init(Application appContext) {
        Logger.info("CommonPayConfig", "init----- appContext = " + appContext);

        // Captured as final so the BaseInfo getters below can read it. A new one is created on
        // every init call.
        final QiyiVRContext vrContext = new QiyiVRContext();

        PayConfig config = new PayConfig.Builder()
                .setBaseInfo(new BaseInfo() {

                    // The library's login, phone-binding and lite-login requests arrive here but
                    // take no action.
                    @Override
                    public void toLogin(Activity activity) {
                    }

                    @Override
                    public void toBindPhone(Activity activity) {
                    }

                    @Override
                    public int getPlatform() {
                        // Fixed platform code reported to the library.
                        return 7;
                    }

                    @Override
                    public void setAppInfo(Context context, AppInfo appInfo) {

                    }

                    // Login state and identity are read from PassportUtils on each call, so they
                    // follow the current session.
                    @Override
                    public boolean isLogin() {
                        return PassportUtils.isLogin();
                    }

                    @Override
                    public String getUserId() {
                        return PassportUtils.getUserId();
                    }

                    @Override
                    public String getAuthCookie() {
                        return PassportUtils.getAuthcookie();
                    }

                    @Override
                    public String getUserName() {
                        return PassportUtils.getUserName();//返回用户名
                    }

                    @Override
                    public String getUserPhone() {
                        return PassportUtils.getUserPhone();//返回手机号
                    }

                    // The version string and the device id come from the SystemInfo singleton.
                    @Override
                    public String getAppVersion() {
                        return SystemInfo.getInstance().getLiteAppVersion();//lite版本号
                    }

                    @Override
                    public String getDeviceId() {
                        return SystemInfo.getInstance().getDeviceId();//设备ID
                    }

                    @Override
                    public boolean isGenuine() {
                        return false;
                    }

                    @Override
                    public boolean isDebug() {
                        return true;
                    }

                    // RSA modulus, agent type, ptid and dfp all come from the vrContext created at
                    // the top of init.
                    @Override
                    public String getRsaModulus() {
                        return vrContext.getRSAModulus();//RSA秘钥参数
                    }

                    @Override
                    public String getAgentType() {
                        return vrContext.getAgentType();//返回Agnettype
                    }

                    @Override
                    public String getPtid() {
                        return vrContext.getPtid();//默认值得ptid
                    }

                    // The library receives null for both the extra params and the Longyin param.
                    @Override
                    public String getExtraParams() {
                        return null;
                    }

                    @Override
                    public void toLiteLogin(Activity activity, boolean ignore) {

                    }

                    @Override
                    public String getLongyinParam() {
                        return null;
                    }

                    @Override
                    public String getDfp() {
                        return vrContext.getDfp();
                    }

                    // Client code and version are fixed strings, sent as given.
                    @Override
                    public String getClientCode() {
                        return "MBAR";
                    }

                    @Override
                    public String getVersion() {
                        return "8";
                    }

                    @Override
                    public void showDebugMessage(Context context, String event, String msg) {
                    }
                }).setPingbackInfo(new PingbackInfo() {
                    // Channel number, Qyidv2 and UUID are read from SystemInfo at call time.
                    @Override
                    public String getChannelNo() {
                        return SystemInfo.getInstance().getChannelNo();
                    }

                    @Override
                    public String getQyidv2() {
                        return SystemInfo.getInstance().getQyidv2();
                    }

                    // Fixed source and language codes attached to each pingback.
                    @Override
                    public String getSource() {
                        return "4_42_422";
                    }

                    @Override
                    public String getUuid() {
                        return SystemInfo.getInstance().getUUID();
                    }

                    @Override
                    public String getLang() {
                        return "cn_s";
                    }

                    // Returns "1" when the VIP is valid, otherwise "0" when it is suspended, else
                    // "-1". Validity is checked first, so a user reported as both valid and
                    // suspended gets "1".
                    @Override
                    public String getVipStatus() {
                        //user会员状态
                        String ret = "-1";
                        boolean isVip = checkVipValid();
                        if (isVip) {
                            ret = "1";
                        } else {
                            boolean isSuspend = checkVipSuspended();
                            if (isSuspend) {
                                ret = "0";
                            }
                        }
                        return ret;
                    }

                    private boolean checkVipValid() {
                        return PassportUtils.isVipValid();
                    }

                    private boolean checkVipSuspended() {
                        return PassportUtils.isVipSuspended();
                    }
                }).setInitCallback(new InitCallback() {
                    // Nothing extra is done when the library reports that it has initialised.
                    @Override
                    public void onInit(Context context) {
                    }
                }).build();

        // Nothing above reaches the library until the built config is handed to PayManager here.
        PayManager.getInstance().init(appContext, config);
    }

}
