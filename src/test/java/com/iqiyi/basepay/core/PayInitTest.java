/*
 * Checks, under Robolectric, what init of the core PayManager leaves behind: the request client,
 * the bridges in BridgeRegistry and the basefinance PayManager. Their answers are matched against
 * fixed host values. HostBaseInfo and HostPingbackInfo return constants, so each assertion can
 * name the exact value it expects. initPay is public and static so other tests can repeat the same
 * set-up. All of these are reached through getInstance, so what one init sets is read back through
 * those same instances.
 */
package com.iqiyi.basepay.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;

import com.iqiyi.basefinance.api.provider.SapiService;
import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.api.utils.PingbackInfoUtils;
import com.iqiyi.basepay.core.api.BaiduInfo;
import com.iqiyi.basepay.core.api.BaseInfo;
import com.iqiyi.basepay.core.api.PingbackInfo;
import com.iqiyi.basepay.core.appinfo.AppInfo;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.finance.bridge.BridgeRegistry;
import com.iqiyi.finance.bridge.model.api.AccountBridge;
import com.velreren.http.core.RequestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pay set-up as the app's start runs it: PayManager.init with the host's providers sets up the
 * network client and registers the finance bridge, whose readers then answer with the host's
 * values.
 */
@RunWith(RobolectricTestRunner.class)
public class PayInitTest {

    /** Sets pay up as the app's start does, for a host whose user is signed in or not. */
    public static void initPay(boolean signedIn) {
        // Only the signed-in flag varies; the empty InitCallback gives init no extra host work to
        // run.
        PayConfig config = new PayConfig.Builder()
                .setBaseInfo(new HostBaseInfo(signedIn))
                .setPingbackInfo(new HostPingbackInfo())
                .setInitCallback(new InitCallback() {
                    @Override
                    public void onInit(Context context) {
                    }
                }).build();
        // This initialises the core PayManager in this package, while the assertions read the
        // basefinance PayManager, so the test checks that one init wires up the other.
        PayManager.getInstance().init(RuntimeEnvironment.getApplication(), config);
    }

    @Test
    public void initSetsUpNetworkAndFinanceBridgeWithHostValues() {
        initPay(true);

        assertTrue(RequestClient.getInstance().isInitialized());
        assertNotNull(BridgeRegistry.getInstance().getRouterBridge());
        assertNotNull(com.iqiyi.basefinance.api.PayManager.getInstance().getClickable());
        // The cashier side reads the signed-in user through AuthInfo2.
        assertTrue(AuthInfo2.isLoggedIn());
        assertEquals("u-42", AuthInfo2.getUserId());
        assertEquals("cookie-1", AuthInfo2.getAuthCookie());
        // The wallet side reads the same host through the bridge: device id, client code, pingback key.
        assertTrue(BaseInfoUtils.isAuthenticated());
        // Each reader answers with a different host value: getBankCard gives the host's device id,
        // getRegion gives its client code, and PingbackInfoUtils.getKey gives the channel number.
        assertEquals("device-7", BaseInfoUtils.getBankCard());
        assertEquals("MBAR", BaseInfoUtils.getRegion());
        assertEquals("channel-3", PingbackInfoUtils.getKey());
        assertFalse(BaseInfoUtils.isVerified());
    }

    @Test
    public void accountBridgeAnswersTheAccountsUidAndUssByTheirNames() {
        // No pingback info is set here. The BaiduInfo goes straight into the built config's field,
        // so the builder is never given it.
        PayConfig config = new PayConfig.Builder()
                .setBaseInfo(new HostBaseInfo(true))
                .setInitCallback(new InitCallback() {
                    @Override
                    public void onInit(Context context) {
                    }
                }).build();
        // Its uid and uss differ from HostBaseInfo's u-42 and cookie-1. The asserts therefore show
        // that the account bridge and the Sapi service read them from this BaiduInfo.
        config.baiduInfo = new BaiduInfo() {
            @Override public void initSapi() { }
            @Override public boolean isLogin() { return true; }
            @Override public String getUss() { return "uss-9"; }
            @Override public String getUid() { return "uid-9"; }
            @Override public Parcelable getSapi() { return null; }
            @Override public boolean hasInstallBaiduSdk(Context mContext) { return false; }
            @Override public void bindBaiDu(LoginCallback callback) { }
            @Override public void toCustomLogin(String cmd, LoginCallback callback) { }
        };
        PayManager.getInstance().init(RuntimeEnvironment.getApplication(), config);

        AccountBridge bridge = BridgeRegistry.getInstance().getAccountBridge();
        assertEquals("uid-9", bridge.getUserId());
        assertEquals("uss-9", bridge.getAuthCookie());
        SapiService sapi = com.iqiyi.basefinance.api.PayManager.getInstance().getSapi();
        assertEquals("uid-9", sapi.getUid());
        assertEquals("uss-9", sapi.getUss());
    }

    /**
     * Fixed host answers. Only isLogin depends on the constructor flag; the rest are constants the
     * tests match.
     */
    static class HostBaseInfo extends BaseInfo {
        private final boolean signedIn;

        HostBaseInfo(boolean signedIn) {
            this.signedIn = signedIn;
        }

        @Override public void toLogin(Activity activity) { }
        @Override public void toBindPhone(Activity activity) { }
        @Override public int getPlatform() { return 7; }
        @Override public void setAppInfo(Context context, AppInfo appInfo) { }
        @Override public boolean isLogin() { return signedIn; }
        @Override public String getUserId() { return "u-42"; }
        @Override public String getAuthCookie() { return "cookie-1"; }
        @Override public String getUserName() { return "name"; }
        @Override public String getUserPhone() { return "13800000000"; }
        @Override public String getAppVersion() { return "1.0"; }
        @Override public String getDeviceId() { return "device-7"; }
        @Override public boolean isGenuine() { return false; }
        @Override public boolean isDebug() { return false; }
        @Override public String getRsaModulus() { return ""; }
        @Override public String getAgentType() { return "agent"; }
        @Override public String getPtid() { return "ptid"; }
        @Override public String getExtraParams() { return null; }
        @Override public void toLiteLogin(Activity activity, boolean ignore) { }
        @Override public String getLongyinParam() { return null; }
        @Override public String getDfp() { return "dfp"; }
        @Override public String getClientCode() { return "MBAR"; }
        @Override public String getVersion() { return "8"; }
        @Override public void showDebugMessage(Context context, String event, String msg) { }
    }

    /**
     * Only getChannelNo is asserted, through PingbackInfoUtils.getKey.
     */
    static class HostPingbackInfo extends PingbackInfo {
        @Override public String getChannelNo() { return "channel-3"; }
        @Override public String getQyidv2() { return "qyid"; }
        @Override public String getSource() { return "4_42_422"; }
        @Override public String getUuid() { return "uuid"; }
        @Override public String getLang() { return "cn_s"; }
        @Override public String getVipStatus() { return "-1"; }
    }
}
