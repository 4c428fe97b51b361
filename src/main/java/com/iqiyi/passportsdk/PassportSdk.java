package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.api.DeviceInfo2;
import com.iqiyi.passportsdk.api.LoginStateListener;
import com.iqiyi.passportsdk.api.PassportAction;
import com.iqiyi.passportsdk.api.PassportConfig;
import com.iqiyi.passportsdk.api.PassportTool;
import com.iqiyi.passportsdk.api.ThemeConfig;
import com.iqiyi.passportsdk.api.http.HttpClient2;
import com.iqiyi.passportsdk.api2.PassportApi;
import com.iqiyi.passportsdk.common.InputCallback;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.common.NetworkCallback;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.internal.ServiceLocator;
import com.iqiyi.passportsdk.internal.UserInfoManager;
import com.iqiyi.passportsdk.internal.ipc.PsdkContentProvider;
import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.mdevice.CloseAccountApi;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper;

import org.velreren.basecore.context.AppContextHolder;

/**
 * 帐号SDK对外API总入口。
 */
public class PassportSdk {
    private static Context appContext;
    private static boolean initialized;
    private static boolean debugMode;

    /**
     * 帐号SDK初始化
     * <ul>
     * <li>设置httpClient</li>
     * <li>设置设备信息</li>
     * <li>设置各模块的service</li>
     * <li>载入当前用户信息</li>
     * </ul>
     */
    public static void init(Context application, PassportConfig config) {
        // Keeps the application context so an Activity passed in is never retained; a null
        // application argument throws here before any state is set.
        appContext = application.getApplicationContext();
        debugMode = StringUtils.isDebuggable(getContext());
        // The flag is set before the user is loaded and the services are wired, so isInitialized
        // and getCurrentUser already report the initialized path while init is still running.
        initialized = true;

        // The user is loaded from config.userStore before the device info and HTTP client are
        // registered, so this loading step cannot depend on those services.
        UserInfoManager.getInstance().loadUserInfo(config.userStore);
        ServiceLocator.getInstance().setDeviceInfo(config.deviceInfo);
        ServiceLocator.getInstance().setHttpClient(config.httpClient);
        ServiceLocator.getInstance().setPassportTool(config.passportTool);
        ServiceLocator.getInstance().setPassportAction(config.passportAction);
        ServiceLocator.getInstance().setThemeConfig(config.themeConfig);

        // Modules are registered last, after every service they may look up is already in the
        // ServiceLocator.
        registerModule(PassportApi.class);
        registerModule(MdeviceApi.class);
        registerModule(InterflowApi.class);
        registerModule(CloseAccountApi.class);
    }

    /**
     * 获取Application的Context景象
     */
    public static Context getContext() {
        // Falls back to the shared holder's context when init has not run in this process.
        return appContext == null ? AppContextHolder.appContext : appContext;
    }

    /**
     * 获取APP相关信息
     * @return APP相关信息
     */
    public static DeviceInfo2 getAccountConfig() {
        return ServiceLocator.getInstance().getAccountConfig();
    }

    /**
     * 获取HttpClient
     * @return HttpClient
     */
    public static HttpClient2 getAccountCache() {
        return ServiceLocator.getInstance().getAccountCache();
    }

    /**
     * 获取当前用户信息
     * @return 用户信息
     */
    public static UserInfo getCurrentUser() {
        // Before init this process has no in-memory user, so the user is loaded from the content
        // provider instead.
        return initialized
                ? UserInfoManager.getInstance().getUserInfo()
                : PsdkContentProvider.loadCurrentUser();
    }

    /**
     * 获取当前用户信息的一个拷贝
     * @return 用户信息
     */
    public static UserInfo getUserCopy() {
        // Unlike getCurrentUser, this has no fallback for the uninitialized case and always reads
        // UserInfoManager.
        return UserInfoManager.getInstance().getUserInfo().clone();
    }

    /**
     * 设置当前用户信息
     * @param userInfo 用户信息
     */
    public static void setUserInfo(UserInfo userInfo) {
        setUserInfo(userInfo, false);
    }

    /**
     * 设置当前用户信息，可以强制同步到其他进程
     * @param userInfo 用户信息
     * @param sync 是否需要强制同步
     */
    public static void setUserInfo(UserInfo userInfo, boolean sync) {
        UserInfoManager.getInstance().setUserInfo(userInfo, sync);
    }

    /**
     * 返回当前用户是否已登录
     * @return 如果已登录，返回true。否则，返回false
     */
    public static boolean isLoggedIn() {
        // Relies on getCurrentUser never returning null; otherwise this throws instead of
        // returning false.
        return getCurrentUser().getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    /**
     * 设置登陆状态监听器，可以用来监听利用帐号SDK登陆或者退出的事件
     * @param listener 登陆状态监听器
     */
    public static void registerLoginCallback(LoginStateListener listener) {
        LoginManager2.getInstance().setListener(listener);
    }

    /**
     * 利用用户名和密码进行登录
     * @param account 账号
     * @param password 密码
     * @param phoneAreaCode 区号
     * @param callback 登陆互阀回调
     */
    public static void loginWithCredentials(String account, String password, String phoneAreaCode, LoginCallback callback) {
        // Passes an empty areaCode, and the next overload passes a null captchaId.
        loginWithCredentials(account, password, phoneAreaCode, "", callback);
    }

    /**
     * 利用用户名和密码进行登录，可以指定加密的区号
     * @param account 账号
     * @param password 密码
     * @param phoneAreaCode 区号
     * @param areaCode 加密的区号
     * @param callback 登陆互阀回调
     */
    public static void loginWithCredentials(String account, String password, String phoneAreaCode, String areaCode, LoginCallback callback) {
        loginWithCredentials(account, password, phoneAreaCode, areaCode, null, callback);
    }

    /**
     * 利用用户名和密码进行登录，可以携带captchaId
     * @param account 账号
     * @param password 密码
     * @param phoneAreaCode 区号
     * @param areaCode 加密的区号
     * @param captchaId 服务器返回的captchaId
     * @param callback 登陆互阀回调
     */
    public static void loginWithCredentials(String account, String password, String phoneAreaCode, String areaCode, String captchaId, LoginCallback callback) {
        LoginManager2.getInstance().loginByPassword(account, password, phoneAreaCode, areaCode, captchaId, callback);
    }

    /**
     * 利用验证码进行登录
     * @param loginType 验证码登录类型
     * @param account 账号
     * @param vcode 验证码
     * @param areaCode 加密的区号，获取的加密区号
     * @param callback 登陆互阀回调
     */
    public static void verifyWithCode(int loginType, String account, String vcode, String areaCode, InputCallback callback) {
        LoginManager2.getInstance().verifyWithCode(loginType, account, vcode, areaCode, callback);
    }

    /**
     * 使用cookie直接登录
     * @param qiyiId 登录用ID
     * @param callback 登陆互阀回调
     */
    public static void loginByToken(String qiyiId, NetworkCallback callback) {
        // Empty strings are used for qiyiId and authCookie, and the caller's qiyiId value is
        // placed in the biz_extend_info position.
        loginByToken("", "", qiyiId, callback);
    }

    /**
     * 使用cookie直接登录
     * @param qiyiId 登录用ID
     * @param authCookie 登录Cookie
     * @param biz_extend_info 扩展信息
     * @param callback 登陆互阀回调
     */
    public static void loginByToken(String qiyiId, String authCookie, String biz_extend_info, NetworkCallback callback) {
        loginByToken(false, qiyiId, authCookie, biz_extend_info, callback);
    }

    /**
     *  使用cookie直接登录
     * @param encrypyted 内部使用
     * @param qiyiId 登录用ID
     * @param authCookie 登录Cookie
     * @param biz_extend_info 扩展信息
     * @param callback 登陆互阀回调
     */
    public static void loginByToken(boolean encrypyted, String qiyiId, String authCookie, String biz_extend_info, NetworkCallback callback) {
        LoginManager2.getInstance().loginByCookie(encrypyted, qiyiId, authCookie, biz_extend_info, callback);
    }

    /**
     * 退出登录
     */
    public static void logout() {
        logout(false);
    }

    /**
     * 退出登录
     * @param isEncyrypted 内部使用
     */
    public static void logout(boolean isEncyrypted) {
        // The default logout always records LOGOUT as the resulting user status.
        logout(isEncyrypted, UserInfo.USER_STATUS.LOGOUT);
    }

    /**
     * 退出登录
     * @param isEncyrypted 内部使用
     * @param status 登出状态
     */
    public static void logout(boolean isEncyrypted, UserInfo.USER_STATUS status) {
        LoginManager2.getInstance().logout(isEncyrypted, status);
    }

    /**
     * 校验token的有效性
     */
    public static void verifySession(String token, NetworkCallback callback) {
        LoginManager2.getInstance().renewAuthCookie(token, callback);
    }

    /**
     * 对账号进行安全性校验
     * @param isEncyrypted 内部使用
     * @param callback 账户登录状态回调
     */
    public static void logoutWithCallback(boolean isEncyrypted, NetworkCallback callback) {
        // Despite the name, this only calls checkAccountSecurity and performs no logout itself.
        LoginManager2.getInstance().checkAccountSecurity(isEncyrypted, callback);
    }

    /**
     * 拉取最新的用户信息
     * @param callback 账户登录状态回调
     */
    public static void fetchUserInfo(NetworkCallback callback) {
        LoginManager2.getInstance().refreshLoginInfo(callback);
    }

    /**
     * 清除第三方登录信息
     */
    public static void clearThirdPartyLogin() {
        // Only checks the fingerprint login status.
        FingerLoginHelper.checkFingerLoginStatus();
    }

    /**
     * @return 返回初始化状态
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * @return 返回调试模式状态
     */
    public static boolean isDebugMode() {
        // After init this returns the value cached at init time; before init it is recomputed from
        // the fallback context on every call.
        return initialized ? debugMode : StringUtils.isDebuggable(getContext());
    }

    /**
     * 注册对外提供的module接口
     * @param moduleClass 功能模块接口类
     */
    public static void registerModule(Class moduleClass) {
        ServiceLocator.getInstance().registerModule(moduleClass);
    }

    /**
     * 获取某已注册对外模块的实例
     * @param serviceClass 功能模块接口类
     * @param <T> 功能模块通用类型
     * @return 功能模块接口实例
     */
    public static <T> T getService(Class<T> serviceClass) {
        return ServiceLocator.getInstance().getService(serviceClass);
    }

    /**
     * 账号业务接口
     * @return PassportApi实例
     */
    public static PassportApi getAccountService() {
        return getService(PassportApi.class);
    }

    /**
     * 获取用户数据存储管理对象
     * @return PassportAction用户数据存储处理对象
     */
    public static PassportAction getUserDataStore() {
        return ServiceLocator.getInstance().getUserDataStore();
    }

    /**
     * 获取账号信息存储管理对象
     * @return PassportTool账号工具实例
     */
    public static PassportTool getAccountStore() {
        return ServiceLocator.getInstance().getAccountStore();
    }

    /**
     * 获取主题配置实例
     * @return ThemeConfig主题配置实例
     */
    public static ThemeConfig getNetworkConfig() {
        return ServiceLocator.getInstance().getNetworkConfig();
    }

    public static PassportAction getClient() {
        return getUserDataStore();
    }

    public static PassportTool getUiHelper() {
        return getAccountStore();
    }

    public static ThemeConfig getSdkConfig() {
        return getNetworkConfig();
    }

    public static void verifySmsCode(int bizType, String areaCode, String phone, String code, InputCallback callback) {
        LoginManager2.getInstance().verifyWithCode(bizType, areaCode, phone, code, callback);
    }

    public static void verifyPhoneWithToken(String areaCode, String phone, String token, NetworkCallback callback) {
        PassportAccountManager.getInstance().bindPhone(token, phone, areaCode, PassportUserUtils.getAuthCookie(), 0, callback);
    }
}
