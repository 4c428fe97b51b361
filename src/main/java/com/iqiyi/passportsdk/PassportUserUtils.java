/*
 * Read-only helpers over the current user held by PassportSdk, plus a few URL builders and
 * account-store lookups. Most getters fetch PassportSdk.getCurrentUser() afresh, return null or
 * false unless its status is LOGIN, and then read one field of the login response. Membership
 * checks come in two families. The is...Valid helpers copy code, type, status and surplus under
 * the UserInfoManager read lock and require A00000, 1, 1 and a positive or empty surplus. The
 * status checks compare only the status string. Each record (vip, tennisVip, funVip, sportVip) has
 * its own copy of both families.
 */
package com.iqiyi.passportsdk;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.passportsdk.helper.LogBuffer;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.internal.PasswordEncoder;
import com.iqiyi.passportsdk.internal.UserInfoManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.util.ProcessUtils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PassportUserUtils {
    public static String getAuthCookie() {
        // Once status is LOGIN the login response is dereferenced directly, so these getters rely
        // on a logged-in user always carrying one. The same fetch, check and read pattern repeats
        // down to getEmail.
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().cookie_qencry : null;
    }

    public static String getUserId() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().getUserId() : null;
    }

    public static String getUserName() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().uname : null;
    }

    public static String getUserIcon() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().icon : null;
    }

    public static String getPhone() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().phone : null;
    }

    public static String getAreaCode() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().area_code : null;
    }

    public static String getEmail() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().email : null;
    }

    public static boolean isVip() {
        // Only the validity rules apply here, so any v_type counts once code, type, status and
        // surplus pass.
        return isVipValid(PassportSdk.getCurrentUser());
    }

    public static boolean isVipOrGold() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        // isVipValid runs first, so vip is known to be non-null before v_type is read. For
        // example, a valid vip with v_type 4 gives false, while v_type 1 or 6 gives true.
        return isVipValid(userInfo) && ("1".equals(userInfo.getLoginResponse().vip.v_type)
                || "6".equals(userInfo.getLoginResponse().vip.v_type));
    }

    public static boolean isGoldVip() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isVipValid(userInfo) && ("6".equals(userInfo.getLoginResponse().vip.v_type));
    }

    public static boolean isNotGoldVip() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        // A user without a valid vip gets false here and from isGoldVip too, so the two methods
        // are not complements.
        return isVipValid(userInfo) && (!"6".equals(userInfo.getLoginResponse().vip.v_type));
    }

    public static boolean isVipType3() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isVipValid(userInfo) && ("3".equals(userInfo.getLoginResponse().vip.v_type));
    }

    public static boolean isVipType4() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isVipValid(userInfo) && ("4".equals(userInfo.getLoginResponse().vip.v_type));
    }

    public static boolean isVipType16() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isVipValid(userInfo) && "16".equals(userInfo.getLoginResponse().vip.v_type);
    }

    /**
     * 是否是网球会员
     *
     * @return 是否是网球会员
     */
    public static boolean isTennisVip() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        // Same shape as the vip checks but on the tennisVip record, with v_type fixed at 7.
        // isFunVip and isSportVip below do the same with 13 and 14.
        return isTennisVipValid(userInfo) && "7".equals(userInfo.getLoginResponse().tennisVip.v_type);
    }

    /**
     * 是否是泛娱乐VIP
     *
     * @return 是否是泛娱乐VIP
     */
    public static boolean isFunVip() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isFunVipValid(userInfo) && "13".equals(userInfo.getLoginResponse().funVip.v_type);
    }

    /**
     * 是否是体育会员
     *
     * @return 是否是体育会员
     */
    public static boolean isSportVip() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isSportVipValid(userInfo) && "14".equals(userInfo.getLoginResponse().sportVip.v_type);
    }

    /**
     * 返回(逗号隔开的)vip会员类型
     *
     * @return vip，网球会员，泛娱乐会员，体育会员
     */
    public static String getVipTypes() {
        StringBuilder sb = new StringBuilder();

        UserInfo userInfo = PassportSdk.getCurrentUser();

        // The vip entry contributes its real v_type, while the other three contribute a fixed
        // code, since each of their checks already requires exactly that code.
        if (isVipValid(userInfo)) {
            sb.append(userInfo.getLoginResponse().vip.v_type).append(",");
        }
        // isTennisVip, isFunVip and isSportVip each fetch the current user again rather than
        // reusing userInfo.
        if (isTennisVip()) {
            sb.append("7").append(",");
        }
        if (isFunVip()) {
            sb.append("13").append(",");
        }
        if (isSportVip()) {
            sb.append("14").append(",");
        }

        // Every item ends with a comma, so the last character is dropped. For example, a valid vip
        // of v_type 1 plus a sport vip builds "1,14," and returns "1,14". With nothing appended
        // the result is "" rather than null.
        return TextUtils.isEmpty(sb.toString()) ? "" : sb.toString().substring(0, sb.length() - 1);
    }

    /**
     * 判断vip会员status是否为0或2
     */
    public static boolean isVipActive() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        // Unlike isVipValid, this takes no lock and ignores code, type and surplus. The statuses 0
        // and 2 are exactly those accepted separately by isVipNormal and isVipSuspended.
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().vip != null)
                && ("0".equals(userInfo.getLoginResponse().vip.status)
                || "2".equals(userInfo.getLoginResponse().vip.status));
    }

    /**
     * 判断网球会员status是否为0或2
     */
    public static boolean isTennisVipActive() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().tennisVip != null)
                && ("0".equals(userInfo.getLoginResponse().tennisVip.status)
                || "2".equals(userInfo.getLoginResponse().tennisVip.status));
    }

    /**
     * 判断泛娱乐会员status是否为0或2
     */
    public static boolean isFunVipActive() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().funVip != null)
                && ("0".equals(userInfo.getLoginResponse().funVip.status)
                || "2".equals(userInfo.getLoginResponse().funVip.status));
    }

    /**
     * 判断体育会员status是否为0或2
     */
    public static boolean isSportVipActive() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().sportVip != null)
                && ("0".equals(userInfo.getLoginResponse().sportVip.status)
                || "2".equals(userInfo.getLoginResponse().sportVip.status));
    }

    /**
     * 是否是普通会员
     *
     * @return 普通会员
     */
    public static boolean isVipNormal() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().vip != null)
                && "0".equals(userInfo.getLoginResponse().vip.status);
    }

    /**
     * 是否是普通网球会员
     *
     * @return 普通网球会员
     */
    public static boolean isTennisVipNormal() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().tennisVip != null)
                && "0".equals(userInfo.getLoginResponse().tennisVip.status);
    }

    /**
     * 是否是普通泛娱乐会员
     *
     * @return 普通泛娱乐会员
     */
    public static boolean isFunVipNormal() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().funVip != null)
                && "0".equals(userInfo.getLoginResponse().funVip.status);
    }

    /**
     * 是否是普通体育会员
     *
     * @return 普通体育会员
     */
    public static boolean isSportVipNormal() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().sportVip != null)
                && "0".equals(userInfo.getLoginResponse().sportVip.status);
    }

    /**
     * 是否是已暂停会员
     *
     * @return 已暂停会员
     */
    public static boolean isVipSuspended() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().vip != null)
                && "2".equals(userInfo.getLoginResponse().vip.status);
    }

    /**
     * 是否是已暂停网球会员
     *
     * @return 已暂停会员
     */
    public static boolean isTennisVipSuspended() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().tennisVip != null)
                && "2".equals(userInfo.getLoginResponse().tennisVip.status);
    }

    /**
     * 是否是已暂停泛娱乐会员
     *
     * @return 泛娱乐会员已暂停
     */
    public static boolean isFunVipSuspended() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().funVip != null)
                && "2".equals(userInfo.getLoginResponse().funVip.status);
    }

    /**
     * 是否是已暂停体育会员
     *
     * @return 已暂停体育会员
     */
    public static boolean isSportVipSuspended() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().sportVip != null)
                && "2".equals(userInfo.getLoginResponse().sportVip.status);
    }

    /**
     * 获取体育会员剩余数量
     */
    public static String getSportVipSurplus() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        String surplus = null;
        if (isLoggedIn(userInfo)) {
            UserInfo.SportVip sportVip = userInfo.getLoginResponse().sportVip;
            if (sportVip != null) {
                // The surplus string is returned unparsed, and isPositiveSurplus is not applied.
                // It is null when logged out or when there is no sport record.
                surplus = sportVip.surplus;
            }
        }
        return surplus;
    }

    /**
     * 是否是自动续费体育会员
     *
     * @return 自动续约体育会员
     */
    public static boolean isSportVipAutoRenew() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().sportVip != null)
                && "1".equals(userInfo.getLoginResponse().sportVip.autoRenew);
    }

    /**
     * 是否是已过期会员
     *
     * @return 已过期会员
     */
    public static boolean isVipExpired() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        // Status 3 is tested here, while validity requires 1 and the active checks accept 0 or 2.
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().vip != null)
                && "3".equals(userInfo.getLoginResponse().vip.status);
    }

    /**
     * 网球会员是否是已过期会员
     *
     * @return 已过期网球会员
     */
    public static boolean isTennisVipExpired() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse() != null)
                && (userInfo.getLoginResponse().tennisVip != null)
                && "3".equals(userInfo.getLoginResponse().tennisVip.status);
    }

    /**
     * 泛娱乐会员是否是已过期会员
     *
     * @return 泛娱乐已过期会员
     */
    public static boolean isFunVipExpired() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse() != null)
                && (userInfo.getLoginResponse().funVip != null)
                && "3".equals(userInfo.getLoginResponse().funVip.status);
    }

    /**
     * 体育会员是否是已过期会员
     *
     * @return 已过期体育会员
     */
    public static boolean isSportVipExpired() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse() != null)
                && (userInfo.getLoginResponse().sportVip != null)
                && "3".equals(userInfo.getLoginResponse().sportVip.status);
    }

    /**
     * 普通会员过期时间
     *
     * @return 会员过期时间
     */
    public static String getVipDeadline() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        // The deadline is handed back as the stored string without parsing. It is null when logged
        // out or when the vip record is absent.
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().vip != null) ?
                userInfo.getLoginResponse().vip.deadline : null;
    }

    /**
     * 网球会员过期时间
     *
     * @return 网球会员过期时间
     */
    public static String getTennisVipDeadline() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().tennisVip != null) ?
                userInfo.getLoginResponse().tennisVip.deadline : null;
    }

    /**
     * 泛娱乐会员过期时间
     *
     * @return 泛娱乐会员过期时间
     */
    public static String getFunVipDeadline() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().funVip != null) ?
                userInfo.getLoginResponse().funVip.deadline : null;
    }

    /**
     * 体育会员过期时间
     *
     * @return 体育会员过期时间
     */
    public static String getSportVipDeadline() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().sportVip != null) ?
                userInfo.getLoginResponse().sportVip.deadline : null;
    }

    public static void cancelVip() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        // Only a vip with status 0 is changed. Its status becomes 1, which is the value isVipValid
        // requires, so isVip can turn true afterwards if code, type and surplus already pass.
        // isVipNormal fetches the current user on its own, separately from userInfo.
        if (isVipNormal()) {
            userInfo.getLoginResponse().vip.status = "1";
            PassportSdk.setUserInfo(userInfo);
        }
    }

    private static boolean isLoggedIn(UserInfo userInfo) {
        // Only the status flag is compared. userInfo must not be null because it is dereferenced,
        // and getGender is the only caller that checks for null first.
        return userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    private static boolean isVipValid(UserInfo userInfo) {
        ReentrantReadWriteLock.ReadLock readLock = UserInfoManager.getInstance().getReadLock();
        String code = null;
        String type = null;
        String status = null;
        String surplus = null;

        // The four fields are copied while the read lock is held and compared after release. This
        // keeps a writer holding the write lock from changing them partway through the read.
        readLock.lock();
        try {
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().vip != null) {
                code = userInfo.getLoginResponse().vip.code;
                type = userInfo.getLoginResponse().vip.type;
                status = userInfo.getLoginResponse().vip.status;
                surplus = userInfo.getLoginResponse().vip.surplus;
            }
        } finally {
            // Unlocking in finally keeps an exception from the getters from leaving the read lock
            // held.
            readLock.unlock();
        }
        // A null field fails its string comparison, so a missing response or record yields false.
        // For example, A00000, 1, 1 with surplus "0" gives false through isPositiveSurplus, while
        // surplus null gives true.
        return "A00000".equals(code) && "1".equals(type) && "1".equals(status) && isPositiveSurplus(surplus);
    }

    /**
     * This helper and the two below repeat isVipValid field for field, each on its own record of
     * the login response.
     */
    private static boolean isTennisVipValid(UserInfo userInfo) {
        ReentrantReadWriteLock.ReadLock readLock = UserInfoManager.getInstance().getReadLock();

        String code = null;
        String type = null;
        String status = null;
        String surplus = null;

        readLock.lock();
        try {
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().tennisVip != null) {
                code = userInfo.getLoginResponse().tennisVip.code;
                type = userInfo.getLoginResponse().tennisVip.type;
                status = userInfo.getLoginResponse().tennisVip.status;
                surplus = userInfo.getLoginResponse().tennisVip.surplus;
            }
        } finally {
            readLock.unlock();
        }

        return "A00000".equals(code) && "1".equals(type) && "1".equals(status) && isPositiveSurplus(surplus);
    }

    private static boolean isFunVipValid(UserInfo userInfo) {
        ReentrantReadWriteLock.ReadLock readLock = UserInfoManager.getInstance().getReadLock();

        String code = null;
        String type = null;
        String status = null;
        String surplus = null;

        readLock.lock();
        try {
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().funVip != null) {
                code = userInfo.getLoginResponse().funVip.code;
                type = userInfo.getLoginResponse().funVip.type;
                status = userInfo.getLoginResponse().funVip.status;
                surplus = userInfo.getLoginResponse().funVip.surplus;
            }
        } finally {
            readLock.unlock();
        }

        return "A00000".equals(code) && "1".equals(type) && "1".equals(status) && isPositiveSurplus(surplus);
    }

    private static boolean isSportVipValid(UserInfo userInfo) {
        ReentrantReadWriteLock.ReadLock readLock = UserInfoManager.getInstance().getReadLock();

        String code = null;
        String type = null;
        String status = null;
        String surplus = null;

        readLock.lock();
        try {
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().sportVip != null) {
                code = userInfo.getLoginResponse().sportVip.code;
                type = userInfo.getLoginResponse().sportVip.type;
                status = userInfo.getLoginResponse().sportVip.status;
                surplus = userInfo.getLoginResponse().sportVip.surplus;
            }
        } finally {
            readLock.unlock();
        }
        return "A00000".equals(code) && "1".equals(type) && "1".equals(status) && isPositiveSurplus(surplus);
    }

    /**
     * 剩余量为空时视为有效，否则须为正整数
     */
    private static boolean isPositiveSurplus(String surplus) {
        if (!TextUtils.isEmpty(surplus)) {
            try {
                // For example, "5" gives true and "0" or "-1" gives false. "abc", or a number
                // beyond int range, makes parseInt throw NumberFormatException and yields false.
                return Integer.parseInt(surplus) > 0;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public static String getServerHost(boolean useHttps) {
        // All four host methods return the same PasswordEncoder.getServerHost(useHttps) value; the
        // deprecated pair differ only by the annotation.
        return PasswordEncoder.getServerHost(useHttps);
    }

    public static String getHostUrl(boolean useHttps) {
        return PasswordEncoder.getServerHost(useHttps);
    }

    @Deprecated
    public static String getLegacyServerHost(boolean useHttps) {
        return PasswordEncoder.getServerHost(useHttps);
    }

    @Deprecated
    public static String getLegacyHostUrl(boolean useHttps) {
        return PasswordEncoder.getServerHost(useHttps);
    }

    public static String getVerifyMailUrl() {
        // The fixed page URL already carries a query, so token, deviceID and email are each
        // appended with a leading ampersand, in that order.
        StringBuilder builder = new StringBuilder("https://m.video.example/m5/security/verifyMail.html?isHideNav=1&f=NEWDEVICE_VIAMAIL");
        // The ticket and the login email (held as the verify token) are URL-encoded; the device id
        // is appended as it is.
        String authCookie = StringUtils.encodeUrl(LoginManager.getInstance().getTicket());
        builder.append("&token=").append(authCookie);

        String deviceId = PassportSdk.getAccountConfig().getDeviceId();
        builder.append("&deviceID=").append(deviceId);
        String emailLoginAddress = StringUtils.encodeUrl(LoginManager.getInstance().getVerifyToken());
        builder.append("&email=").append(emailLoginAddress);
        return builder.toString();
    }

    public static boolean isPhoneUnbound() {
        // When logged out this throws rather than returning, so callers must check login first.
        // The check is PassportSdk.isLoggedIn, not the private status comparison.
        if(!PassportSdk.isLoggedIn()) {
            throw new RuntimeException("please login first");
        }

        // True for a phone that is null or empty.
        return TextUtils.isEmpty(PassportSdk.getCurrentUser().getLoginResponse().phone);
    }

    public static String getBindPhoneUrl() {
        String s = "";
        // The verify-mail page is chosen when the stored email flag is set, and the set-phone page
        // otherwise; both pass the same f value. The cookie is concatenated without URL encoding,
        // and when getAuthCookie returns null, Java string concatenation writes the text null.
        if (isEmailActivated()) {
            s = "https://m.video.example/m5/security/verifyMail.html?isHideNav=1&f=MAIL_BINDPHONE_AUTHCOOKIE&authcookie=" + getAuthCookie();
        } else {
            s = "https://m.video.example/m5/security/setPhone.html?isHideNav=1&f=MAIL_BINDPHONE_AUTHCOOKIE&authcookie=" + getAuthCookie();
        }
        return s;
    }

    public static boolean isEmailActivated() {
        boolean tag = false;
        // The flag is read from the store only in the main process. Otherwise the method only logs
        // and returns false.
        if (ProcessUtils.isMainProcess(PassportSdk.getContext())) {
            // The default false is used when the key is absent. The store name is the fixed base
            // name, not the per-user name from getSharedPreferencesName.
            tag = PassportSdk.getAccountStore().getValue("LOGIN_MAIL_ACTIVATED", false, "com.iqiyi.passportsdk.SharedPreferences");
        } else {
            LogBuffer.log("isEmailActivite", "this IPassportAction can only access in main process");
        }
        return tag;
    }

    public static void setAccountType(int type) {
        // This stores the value that getLoginAction, and through it getBindState, read back in the
        // main process.
        LoginManager2.getInstance().setSnsLoginType(type);
    }

    public static int getLoginAction() {
        int result = -1;
        try {
            // This returns -1 outside the main process, or when reading the login type throws.
            if (ProcessUtils.isMainProcess(PassportSdk.getContext())) {
                result = LoginManager2.getInstance().getSnsLoginType();
            } else {
                LogBuffer.log("isEmailActivite", "this IPassportAction can only access in main process");
            }
        } catch (Exception e) {
        }
        return result;
    }

    /** The sign-in state the account pages check before asking to bind a phone (as getLoginAction). */
    public static int getBindState() {
        return getLoginAction();
    }

    /** The token of the environment check that a second inspection starts from. */
    public static String getLoginToken() {
        return PassportAccountManager.getInstance().getInspectToken();
    }

    public static int getVerificationState() {
        return LoginManager2.getInstance().getVerificationState();
    }

    public static Uri buildQrLoginUri(String cookie, String token, int action) {
        StringBuilder url = new StringBuilder("https://passport.video.example/apis/qrcode/token_login.action");
        // The token is appended as given, without encoding, and Code_type is always 0.
        url.append("?agenttype=").append(PassportSdk.getAccountConfig().getAgentType())
                .append("&Code_type=0").append("&token=").append(token);
        // Action 0 adds no parameter; for example, action 2 appends &action=2.
        if (action != 0)
            url.append("&action=").append(action);

        // The cookie never enters the URL string; it is passed separately to
        // PasswordEncoder.buildUri.
        return PasswordEncoder.buildUri(url.toString(), cookie);
    }

    /**
     * 获取sp文件名称
     */
    public static String getSharedPreferencesName() {
        String sp;
        if (PassportSdk.isLoggedIn()) {
            // The user id is appended with no separator, so id 12345 gives the base name directly
            // followed by 12345. Logged-out callers share the base name that also holds the email
            // flag and the fingerprint keys.
            sp = "com.iqiyi.passportsdk.SharedPreferences" + getUserId();
        } else {
            sp = "com.iqiyi.passportsdk.SharedPreferences";
        }
        return sp;
    }

    public static boolean isRestricted() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        if (isLoggedIn(userInfo)) {
            UserInfo.Vip vip = userInfo.getLoginResponse().vip;
            UserInfo.TennisVip tennisVip = userInfo.getLoginResponse().tennisVip;

            // Only vip and tennisVip are checked for A00301, and a match on either returns true;
            // funVip and sportVip never count.
            if (vip != null && "A00301".equals(vip.code)) {
                return true;
            } else if (tennisVip != null && "A00301".equals(tennisVip.code)) {
                return true;
            }
        }
        return false;
    }

    public static String getGender() {
        String gender = "";
        UserInfo userInfo = PassportSdk.getCurrentUser();
        // Unlike the other getters, this tolerates a null user and a null gender, and its fallback
        // is "" rather than null.
        if (userInfo != null && isLoggedIn(userInfo)) {
            UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
            if (loginResponse != null && loginResponse.gender != null) {
                gender = loginResponse.gender;
            }
        }
        return gender;
    }
    /**
     * 获取上次指纹登陆的用户Id
     */
    public static String getFingerUserId() {
        // Both fingerprint values are read from the fixed base store rather than a per-user one,
        // defaulting to "" when absent.
        return PassportSdk.getAccountStore().getValue("KEY_FINGER_USER_ID", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static String getFingerPhoneNum() {
        return PassportSdk.getAccountStore().getValue("KEY_FINGER_PHONE_NUM", "", "com.iqiyi.passportsdk.SharedPreferences");
    }
}
