// Stand-in server routes for the passport part: sign-in, user info, devices.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain sign-in server kept in memory: users by phone, the sign-in cookies it gave, the SMS codes
 * it "sent", the tokens of verified codes and each user's devices. Every answer is computed from
 * the request and what earlier requests left.
 */
public final class PassportRoutes {

    private static final String PASSPORT = "passport.iqiyi.com";
    private static final String ACCOUNTS = "accounts.example";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<String, User> USERS_BY_PHONE = new LinkedHashMap<>();
    private static final Map<String, User> USERS_BY_COOKIE = new HashMap<>();
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final Map<String, String> VERIFIED_TOKENS = new HashMap<>();
    private static int nextUid = 1000;

    static final class Device {
        String deviceId;
        String agentType;
        String deviceName;
        String deviceType;
        String platform;
        boolean trusted;
        long addTime;
    }

    static final class User {
        final String uid;
        String phone;
        String areaCode;
        String password;
        final Map<String, String> info = new LinkedHashMap<>();
        final Map<String, Device> devices = new LinkedHashMap<>();
        String masterDevice;
        boolean protect;
        boolean closed;

        User(String uid, String phone, String areaCode) {
            this.uid = uid;
            this.phone = phone;
            this.areaCode = areaCode;
            info.put("nickname", "user" + uid);
        }
    }

    private PassportRoutes() {
    }

    /** The last SMS code the server sent to a phone (what the user would read on it), or null. */
    public static synchronized String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /** Whether the user signed in with this cookie has a phone (the wallet server asks). */
    static synchronized boolean hasPhone(String cookie) {
        User user = USERS_BY_COOKIE.get(cookie);
        return user != null && user.phone != null && !user.phone.isEmpty();
    }

    static void register(StubServer server) {
        server.register(PASSPORT, "/apis/reglogin/mobile_login.action", guard(PassportRoutes::passwordLogin));
        server.register(PASSPORT, "/apis/user/info.action", guard(PassportRoutes::userInfo));
        server.register(PASSPORT, "/apis/reglogin/renew_authcookie.action", guard(PassportRoutes::renewCookie));
        server.register(PASSPORT, "/apis/user/logout.action", guard(PassportRoutes::logout));
        server.register(PASSPORT, "/apis/user/sso/gen_auth.action", guard(PassportRoutes::renewCookie));
        server.register(PASSPORT, "/apis/phone/secure_send_cellphone_authcode.action", guard(PassportRoutes::sendSms));
        server.register(PASSPORT, "/apis/reglogin/cellphone_authcode_login.action", guard(PassportRoutes::smsLogin));
        server.register(PASSPORT, "/apis/phone/verify_mobile_authcode.action", guard(PassportRoutes::verifyCode));
        server.register(PASSPORT, "/apis/phone/direct_bind_phone.action", guard(PassportRoutes::bindPhone));
        server.register(PASSPORT, "/apis/phone/replace_phone.action", guard(PassportRoutes::bindPhone));
        server.register(PASSPORT, "/pages/secure/password/", guard(PassportRoutes::changePassword));
        server.register(PASSPORT, "/apis/user/update_info.action", guard(PassportRoutes::updateInfo));
        // The phone verification the law asks for: an account with a phone has passed it (A00000), one without has not (P00807).
        server.register(PASSPORT, "/apis/user/verify_status.action", guard(request -> withUser(request,
                user -> user.phone == null ? json("P00807", "verify a phone first", null) : ok(null))));
        server.register(PASSPORT, "/apis/user/modify_icon.action", guard(PassportRoutes::modifyIcon));
        server.register("upload.example", "/passport_headpic_upload", guard(PassportRoutes::uploadIcon));
        server.register(PASSPORT, "/apis/user/bind_type.action", guard(PassportRoutes::bindType));
        server.register(PASSPORT, "/apis/user/check_account.action", guard(PassportRoutes::checkAccount));
        server.register(PASSPORT, "/apis/phone/get_support_areacode.action", guard(PassportRoutes::areaCodes));
        server.register(ACCOUNTS, "/apis/user/account_mdevice_info.action", guard(PassportRoutes::mdeviceInfo));
        server.register(ACCOUNTS, "/apis/user/set_mdevice.action", guard(PassportRoutes::setMdevice));
        server.register(ACCOUNTS, "/apis/user/unbind_mdevice.action", guard(request -> withUser(request, user -> {
            user.masterDevice = null;
            return ok(null);
        })));
        server.register(ACCOUNTS, "/apis/user/undo_modify_mdevice.action", guard(request -> withUser(request, user -> ok(null))));
        server.register(ACCOUNTS, "/apis/user/get_online_device.action", guard(request -> withUser(request,
                user -> ok(deviceList(request, user, false)))));
        server.register(ACCOUNTS, "/apis/user/list_trust_device.action", guard(request -> withUser(request,
                user -> ok(deviceList(request, user, true)))));
        server.register(ACCOUNTS, "/apis/user/get_online_devices_for_add_trust_list.action", guard(request -> withUser(request,
                user -> ok(deviceList(request, user, false).getJSONArray("device_list")))));
        server.register(ACCOUNTS, "/apis/user/add_trust_device.action", guard(PassportRoutes::addTrustDevice));
        server.register(ACCOUNTS, "/apis/user/del_trust_device.action", guard(request -> removeDevice(request, false)));
        server.register(ACCOUNTS, "/apis/user/kick_device.action", guard(request -> removeDevice(request, true)));
        server.register(ACCOUNTS, "/apis/user/open_device_protect.action", guard(request -> withUser(request, user -> {
            user.protect = true;
            return ok(null);
        })));
        server.register(ACCOUNTS, "/apis/user/close_device_protect.action", guard(request -> withUser(request, user -> {
            user.protect = false;
            return ok(null);
        })));
        server.register(ACCOUNTS, "/apis/user/device_protect_status.action", guard(request -> withUser(request,
                user -> ok(new JSONObject().put("status", user.protect ? "1" : "0")))));
        server.register(PASSPORT, "/apis/qrcode/gen_login_token.action", guard(PassportRoutes::qrToken));
        server.register(PASSPORT, "/apis/qrcode/token_login.action", guard(request -> withUser(request, user -> qrConfirm(request, user))));
        server.register(PASSPORT, "/apis/qrcode/is_token_login.action", guard(PassportRoutes::qrPoll));
        server.register(PASSPORT, "/apis/secure/send_verify_email.action", guard(PassportRoutes::sendEmail));
        server.register(PASSPORT, "/pages/secure/password/new_save_pwd.action", guard(PassportRoutes::savePassword));
        server.register("verify.iqiyi.com", "/apis/eye/env_check.action", guard(request -> withUser(request, PassportRoutes::envCheck)));
        server.register(PASSPORT, "/apis/user/set_master_device.action", guard(request -> withUser(request, user -> setMasterDevice(request, user))));
        server.register("qcaptcha.iqiyi.com", "/api/outer/verifycenter/initpage", guard(PassportRoutes::verifyCentreInit));
        server.register("qcaptcha.iqiyi.com", "/api/outer/verifycenter/sendSmsV2", guard(PassportRoutes::verifyCentreSms));
        server.register("qcaptcha.iqiyi.com", "/api/outer/verifycenter/verify", guard(PassportRoutes::verifyCentreCheck));
        server.register(PASSPORT, "/apis/rec/multi_account.action", guard(request -> withUser(request, user -> multiAccount(request, user))));
        // Closing the account: its cookies end and it signs in no more.
        server.register(ACCOUNTS, "/closeaccount/confirm_close_account.action", guard(request -> withUser(request, user -> {
            user.closed = true;
            USERS_BY_COOKIE.values().removeIf(other -> other == user);
            return ok(null);
        })));
    }

    // ---- recommended accounts

    /** The other accounts signed in (and not out) on the requesting device; a non-A00000 code when there are none. */
    private static StubServer.Response multiAccount(StubServer.Request request, User user) throws JSONException {
        JSONArray list = new JSONArray();
        for (User other : USERS_BY_PHONE.values()) {
            if (other != user && other.devices.containsKey(request.param("device_id")) && USERS_BY_COOKIE.containsValue(other)) {
                list.put(new JSONObject().put("name", other.info.get("nickname")).put("token", "sw" + newSecret(16))
                        .put("vipType", ""));
            }
        }
        if (list.length() == 0) {
            return json("P00110", "no other accounts", null);
        }
        return json("A00000", "Other accounts on this device", new JSONObject()
                .put("phone", user.phone == null ? "" : user.phone).put("area_code", user.areaCode == null ? "" : user.areaCode)
                .put("list", list));
    }

    // ---- verify centre

    /** The verify centre's open checks: each token and second token it gave, with the phone the check is for. */
    private static final Map<String, String> VERIFY_CENTRE = new HashMap<>();

    private static String extendPhone(StubServer.Request request) throws JSONException {
        String extend = request.param("extend");
        return extend == null || extend.isEmpty() ? "" : new JSONObject(extend).optString("cellphoneNumber");
    }

    /** Opens a check of the account's phone named in extend: SMS to that phone. */
    private static synchronized StubServer.Response verifyCentreInit(StubServer.Request request) throws JSONException {
        String phone = extendPhone(request);
        if (!USERS_BY_PHONE.containsKey(phone)) {
            return json("P00101", "no account has this phone", null);
        }
        String token = "vc" + newSecret(16);
        String secondToken = "vs" + newSecret(16);
        VERIFY_CENTRE.put(token, phone);
        VERIFY_CENTRE.put(secondToken, phone);
        return ok(new JSONObject().put("captchaType", "sms").put("availableCaptchaList", new JSONArray().put("sms"))
                .put("initData", new JSONObject().put("token", token).put("secondToken", secondToken)
                        .put("content", "").put("serviceNum", "")));
    }

    private static synchronized StubServer.Response verifyCentreSms(StubServer.Request request) throws JSONException {
        String phone = extendPhone(request);
        if (!USERS_BY_PHONE.containsKey(phone)) {
            return json("P00101", "no account has this phone", null);
        }
        SMS_CODES.put(phone, newSecret(6));
        return ok(null);
    }

    /** The verify centre's checks passed for each phone: the verified token, until an action uses it. */
    private static final Map<String, String> PASSED_CHECKS = new HashMap<>();

    /**
     * The security check: passed (level 1, the verified token) while the account's phone holds an unused token of a
     * passed verify-centre check; else a code sent to the account's phone (level 2, auth type 1) when it has one.
     */
    private static StubServer.Response envCheck(User user) throws JSONException {
        String passed = user.phone == null ? null : PASSED_CHECKS.get(user.phone);
        if (passed != null && user.phone.equals(VERIFIED_TOKENS.get(passed))) {
            return ok(new JSONObject().put("level", 1).put("auth_type", 0).put("token", passed));
        }
        return ok(new JSONObject().put("level", user.phone == null ? 1 : 2).put("auth_type", user.phone == null ? 0 : 1)
                .put("token", "env" + newSecret(16)));
    }

    /** Makes the requesting device the primary one once the account passed the security check; the pass is then used. */
    private static StubServer.Response setMasterDevice(StubServer.Request request, User user) throws JSONException {
        String passed = user.phone == null ? null : PASSED_CHECKS.remove(user.phone);
        if (passed == null || VERIFIED_TOKENS.remove(passed) == null) {
            return json("P00223", "pass the security check first", null);
        }
        user.masterDevice = request.param("device_id");
        return ok(null);
    }

    /** The code sent to the phone of the check named by token, for that account's uid; the token is then a verified one. */
    private static synchronized StubServer.Response verifyCentreCheck(StubServer.Request request) throws JSONException {
        String token = request.param("token");
        String phone = VERIFY_CENTRE.get(token);
        User user = phone == null ? null : USERS_BY_PHONE.get(phone);
        if (user == null || !user.uid.equals(request.param("uid"))) {
            return json("P00223", "verify again", null);
        }
        if (!useCode(phone, request.param("staticVerifyValue"))) {
            return json("P00180", "verification code is wrong", null);
        }
        VERIFY_CENTRE.remove(token);
        VERIFIED_TOKENS.put(token, phone);
        PASSED_CHECKS.put(phone, token);
        return ok(null);
    }

    // ---- account screens

    /** The dialing codes of the area-code list: overseas ones only when the request enables them. */
    private static StubServer.Response areaCodes(StubServer.Request request) throws JSONException {
        JSONObject codes = new JSONObject().put("86", "China");
        if ("1".equals(request.param("enable_oversea"))) {
            codes.put("852", "Hong Kong").put("1", "USA/Canada");
        }
        return ok(codes);
    }

    /** QR sign-in codes: the device that shows each one, and who confirmed it from a signed-in device. */
    private static final Map<String, String[]> QR_DEVICES = new HashMap<>();
    private static final Map<String, User> QR_CONFIRMED = new HashMap<>();

    private static synchronized StubServer.Response qrToken(StubServer.Request request) throws JSONException {
        String token = "qr" + newSecret(16);
        QR_DEVICES.put(token, new String[]{request.param("device_id"), request.param("device_name"), request.param("agenttype")});
        return ok(new JSONObject().put("token", token));
    }

    private static synchronized StubServer.Response qrConfirm(StubServer.Request request, User user) throws JSONException {
        String[] device = QR_DEVICES.get(request.param("token"));
        if (device == null) {
            return json("P00501", "qr code expired", null);
        }
        QR_CONFIRMED.put(request.param("token"), user);
        return ok(new JSONObject().put("agent_group", 1).put("device_id", device[0]).put("device_name", device[1])
                .put("agent_type", device[2]));
    }

    private static synchronized StubServer.Response qrPoll(StubServer.Request request) throws JSONException {
        User user = QR_CONFIRMED.remove(request.param("token"));
        if (user == null) {
            return json(QR_DEVICES.containsKey(request.param("token")) ? "P01005" : "P00501", "not confirmed", null);
        }
        QR_DEVICES.remove(request.param("token"));
        return ok(new JSONObject().put("authcookie", signIn(user, request)));
    }

    /** The password-reset mail goes only to an address that an account holds. */
    private static synchronized StubServer.Response sendEmail(StubServer.Request request) throws JSONException {
        String email = request.param("email");
        for (User user : USERS_BY_PHONE.values()) {
            if (email != null && !email.isEmpty() && email.equals(user.info.get("email"))) {
                return ok(null);
            }
        }
        return json("P00402", "no account has this email", null);
    }

    /** A new password after a verified code: signed out, it is set for the account of the verified phone. */
    private static synchronized StubServer.Response savePassword(StubServer.Request request) throws JSONException {
        String cookie = request.param("authcookie");
        User user = USERS_BY_PHONE.get(VERIFIED_TOKENS.getOrDefault(request.param("token"), ""));
        String newPassword = request.param("newpass");
        if ((cookie != null && !cookie.isEmpty()) || user == null || newPassword == null || newPassword.isEmpty()) {
            return changePassword(request);
        }
        VERIFIED_TOKENS.remove(request.param("token"));
        user.password = newPassword;
        return ok(null);
    }

    // ---- answers

    private interface JsonHandler {
        StubServer.Response handle(StubServer.Request request) throws JSONException;
    }

    private static StubServer.Handler guard(JsonHandler handler) {
        return request -> {
            try {
                return handler.handle(request);
            } catch (JSONException e) {
                return StubServer.Response.status(500, String.valueOf(e));
            }
        };
    }

    private interface UserAction {
        StubServer.Response run(User user) throws JSONException;
    }

    private static StubServer.Response json(String code, String msg, Object data) throws JSONException {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg == null ? "" : msg);
        if (data != null) {
            json.put("data", data);
        }
        return StubServer.Response.json(json.toString());
    }

    private static StubServer.Response ok(Object data) throws JSONException {
        return json("A00000", "", data);
    }

    private static synchronized StubServer.Response withUser(StubServer.Request request, UserAction action) {
        try {
            User user = USERS_BY_COOKIE.get(request.param("authcookie"));
            if (user == null) {
                return json("A00001", "not signed in", null);
            }
            return action.run(user);
        } catch (JSONException e) {
            return StubServer.Response.status(500, String.valueOf(e));
        }
    }

    private static String newSecret(int digits) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            text.append(RANDOM.nextInt(10));
        }
        return text.toString();
    }

    private static String areaCode(StubServer.Request request) {
        String area = request.param("area_code");
        return area == null || area.isEmpty() ? "86" : area;
    }

    /** Gives the user a new sign-in cookie and records the device the request came from. */
    private static String signIn(User user, StubServer.Request request) {
        String cookie = "ck" + user.uid + newSecret(24);
        USERS_BY_COOKIE.put(cookie, user);
        String deviceId = request.param("device_id");
        if (deviceId != null && !deviceId.isEmpty()) {
            Device device = user.devices.get(deviceId);
            if (device == null) {
                device = new Device();
                device.deviceId = deviceId;
                device.addTime = System.currentTimeMillis() / 1000;
                user.devices.put(deviceId, device);
            }
            device.agentType = request.param("agenttype");
            device.deviceName = request.param("device_name");
            device.deviceType = request.param("device_type");
            device.platform = request.param("agenttype");
        }
        return cookie;
    }

    private static JSONObject userJson(User user, String cookie) throws JSONException {
        JSONObject info = new JSONObject().put("uid", user.uid).put("phone", user.phone == null ? "" : user.phone)
                .put("area_code", user.areaCode == null ? "" : user.areaCode).put("accountType", "0")
                .put("activated", "1");
        for (Map.Entry<String, String> entry : user.info.entrySet()) {
            info.put(entry.getKey(), entry.getValue());
        }
        return new JSONObject().put("authcookie", cookie).put("userinfo", info);
    }

    private static synchronized StubServer.Response passwordLogin(StubServer.Request request) throws JSONException {
        String phone = request.param("email");
        String password = request.param("passwd");
        if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
            return json("P00101", "phone and password are needed", null);
        }
        User user = USERS_BY_PHONE.get(phone);
        if (user == null) {
            user = new User(String.valueOf(nextUid++), phone, areaCode(request));
            user.password = password;
            USERS_BY_PHONE.put(phone, user);
        } else if (user.closed) {
            return json("P00101", "this account is closed", null);
        } else if (!password.equals(user.password)) {
            return json("P00117", "wrong password", null);
        }
        return ok(userJson(user, signIn(user, request)));
    }

    private static synchronized StubServer.Response userInfo(StubServer.Request request) throws JSONException {
        String cookie = request.param("authcookie");
        User user = USERS_BY_COOKIE.get(cookie);
        if (user == null) {
            return json("A00001", "session expired", null);
        }
        if (request.param("fields") != null && request.param("fields").equals("insecure_account")) {
            return ok(new JSONObject().put("insecure_account", 0));
        }
        return ok(userJson(user, cookie));
    }

    private static synchronized StubServer.Response renewCookie(StubServer.Request request) throws JSONException {
        User user = USERS_BY_COOKIE.get(request.param("authcookie"));
        return user == null ? json("A00001", "session expired", null) : ok(null);
    }

    private static synchronized StubServer.Response logout(StubServer.Request request) throws JSONException {
        USERS_BY_COOKIE.remove(request.param("authcookie"));
        return ok(null);
    }

    private static synchronized StubServer.Response sendSms(StubServer.Request request) throws JSONException {
        String phone = request.param("cellphoneNumber");
        if (phone == null || !phone.matches("\\d{4,20}")) {
            return json("P00101", "phone number is not valid", null);
        }
        SMS_CODES.put(phone, newSecret(6));
        return ok(null);
    }

    /** True when code is the last one sent to phone; a code is used up once it is checked right. */
    private static boolean useCode(String phone, String code) {
        String sent = SMS_CODES.get(phone);
        if (sent != null && sent.equals(code)) {
            SMS_CODES.remove(phone);
            return true;
        }
        return false;
    }

    private static synchronized StubServer.Response smsLogin(StubServer.Request request) throws JSONException {
        String phone = request.param("cellphoneNumber");
        if (!useCode(phone, request.param("authCode"))) {
            return json("P00180", "verification code is wrong", null);
        }
        User user = USERS_BY_PHONE.get(phone);
        if (user != null && user.closed) {
            return json("P00101", "this account is closed", null);
        }
        boolean isNew = user == null;
        if (isNew) {
            user = new User(String.valueOf(nextUid++), phone, areaCode(request));
            USERS_BY_PHONE.put(phone, user);
        }
        String token = newSecret(16);
        VERIFIED_TOKENS.put(token, phone);
        return ok(new JSONObject().put("authcookie", signIn(user, request)).put("token", token).put("isNewUser", isNew));
    }

    private static synchronized StubServer.Response verifyCode(StubServer.Request request) throws JSONException {
        String phone = request.param("cellphoneNumber");
        if (!useCode(phone, request.param("authCode"))) {
            return json("P00180", "verification code is wrong", null);
        }
        User owner = USERS_BY_PHONE.get(phone);
        User current = USERS_BY_COOKIE.get(request.param("authcookie"));
        String token = newSecret(16);
        VERIFIED_TOKENS.put(token, phone);
        return ok(new JSONObject().put("token", token).put("account_status", owner == null ? 0 : 1)
                .put("bind_status", owner != null && owner == current ? 1 : 0)
                .put("pwd_status", owner != null && owner.password != null ? 1 : 0)
                .put("bound_phone", current == null || current.phone == null ? "" : current.phone));
    }

    /** Binds (or replaces) the signed-in user's phone: the code sent to the new phone, or a token of it, must be given. */
    private static StubServer.Response bindPhone(StubServer.Request request) {
        return withUser(request, user -> {
            String phone = request.param("cellphoneNumber");
            String token = request.param("token");
            boolean proven = phone.equals(VERIFIED_TOKENS.get(token)) || useCode(phone, request.param("authCode"));
            if (!proven) {
                return json("P00180", "verification code is wrong", null);
            }
            User owner = USERS_BY_PHONE.get(phone);
            if (owner != null && owner != user) {
                return json("P00404", "the phone belongs to another account", null);
            }
            if (user.phone != null) {
                USERS_BY_PHONE.remove(user.phone);
            }
            user.phone = phone;
            user.areaCode = areaCode(request);
            USERS_BY_PHONE.put(phone, user);
            return ok(null);
        });
    }

    /** chpasswd / set_pwd / new_save_pwd need the signed-in user and a token of a verified code; find_passwd the account and a token of its phone. */
    private static synchronized StubServer.Response changePassword(StubServer.Request request) throws JSONException {
        String newPassword = request.param("newpass") != null ? request.param("newpass") : request.param("password");
        if (newPassword == null || newPassword.isEmpty()) {
            return json("P00101", "the new password is missing", null);
        }
        User user = request.path.endsWith("find_passwd.action")
                ? USERS_BY_PHONE.get(request.param("account")) : USERS_BY_COOKIE.get(request.param("authcookie"));
        if (user == null) {
            return json("A00001", "not signed in", null);
        }
        String tokenPhone = VERIFIED_TOKENS.get(request.param("token"));
        if (tokenPhone == null || !tokenPhone.equals(user.phone)) {
            return json("P00223", "verify the phone first", null);
        }
        VERIFIED_TOKENS.remove(request.param("token"));
        user.password = newPassword;
        return ok(null);
    }

    private static StubServer.Response updateInfo(StubServer.Request request) {
        return withUser(request, user -> {
            for (String field : new String[]{"nickname", "real_name", "gender", "birthday", "province", "city", "work",
                    "edu", "industry", "self_intro", "email"}) {
                String value = request.param(field);
                if (value != null && !value.isEmpty()) {
                    user.info.put(field, value);
                }
            }
            return ok(null);
        });
    }

    private static StubServer.Response modifyIcon(StubServer.Request request) {
        return withUser(request, user -> {
            String icon = request.param("icon");
            if (icon == null || icon.isEmpty()) {
                return json("P00101", "icon is missing", null);
            }
            user.info.put("icon", icon);
            return ok(null);
        });
    }

    private static final Pattern FORM_PART = Pattern.compile("name=\"([^\"]+)\"(?:; filename=\"[^\"]*\")?\r\n(?:[^\r\n]+\r\n)*\r\n");

    /** Takes the picture of a multipart upload and answers the address it is kept under. */
    private static synchronized StubServer.Response uploadIcon(StubServer.Request request) throws JSONException {
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        Matcher matcher = FORM_PART.matcher(body);
        while (matcher.find()) {
            int end = body.indexOf("\r\n--", matcher.end());
            fields.put(matcher.group(1), body.substring(matcher.end(), end < 0 ? body.length() : end));
        }
        User user = USERS_BY_COOKIE.get(fields.containsKey("authcookie") ? fields.get("authcookie") : request.param("authcookie"));
        if (user == null) {
            return json("A00001", "not signed in", null);
        }
        if (!fields.containsKey("icon") || fields.get("icon").isEmpty()) {
            return json("P00101", "no picture", null);
        }
        String url = "https://images.example/passport/" + user.uid + "_" + newSecret(6) + ".png";
        return ok(new JSONObject().put("url", url).put("picurl", url));
    }

    private static StubServer.Response bindType(StubServer.Request request) {
        return withUser(request, user -> ok(new JSONObject().put("guid", new JSONObject()
                .put("bind_type", user.phone == null ? "0" : "1").put("privilege_content", "")
                .put("choose_content", "").put("accept_notice", ""))));
    }

    private static synchronized StubServer.Response checkAccount(StubServer.Request request) throws JSONException {
        return ok(new JSONObject().put("exist", USERS_BY_PHONE.containsKey(request.param("account"))));
    }

    // ---- devices

    private static JSONObject deviceList(StubServer.Request request, User user, boolean trustedOnly) throws JSONException {
        JSONArray list = new JSONArray();
        String current = request.param("device_id");
        for (Device device : user.devices.values()) {
            if (trustedOnly && !device.trusted) {
                continue;
            }
            list.put(new JSONObject().put("deviceId", device.deviceId).put("agenttype", device.agentType)
                    .put("deviceName", device.deviceName).put("deviceType", device.deviceType)
                    .put("location", "").put("platform", device.platform)
                    .put("isSafe", device.trusted ? "1" : "0")
                    .put("isMaster", device.deviceId.equals(user.masterDevice) ? "1" : "0")
                    .put("picType", "1").put("addTime", device.addTime).put("isPlaying", "0")
                    .put("isCurrent", device.deviceId.equals(current) ? 1 : 0));
        }
        return new JSONObject().put("open_protect", user.protect).put("max_safe_num", 3).put("max_num", 5)
                .put("alert_msg", "").put("device_list", list);
    }

    private static StubServer.Response mdeviceInfo(StubServer.Request request) {
        return withUser(request, user -> {
            String current = request.param("device_id");
            return ok(new JSONObject()
                    .put("device_state", current != null && current.equals(user.masterDevice) ? 1 : 0)
                    .put("account_state", user.masterDevice == null ? 0 : 1)
                    .put("has_phone", user.phone != null)
                    .put("protect_status", user.protect ? 1 : 0)
                    .put("area_code", user.areaCode == null ? "" : user.areaCode)
                    .put("account_in_process", new JSONObject().put("ret", false).put("status", 0)));
        });
    }

    /** Makes the requesting device the primary one; the code sent to the user's phone must be given. */
    private static StubServer.Response setMdevice(StubServer.Request request) {
        return withUser(request, user -> {
            String phone = request.param("cellphoneNumber");
            if (user.phone == null || !user.phone.equals(phone) || !useCode(phone, request.param("authCode"))) {
                return json("P00180", "verification code is wrong", null);
            }
            user.masterDevice = request.param("device_id");
            return ok(null);
        });
    }

    private static StubServer.Response addTrustDevice(StubServer.Request request) {
        return withUser(request, user -> {
            Device device = user.devices.get(request.param("add_device_id"));
            if (device == null) {
                return json("P01008", "no such device", null);
            }
            device.trusted = true;
            JSONArray added = new JSONArray().put(new JSONObject().put("deviceId", device.deviceId));
            return ok(added);
        });
    }

    /** kick_device signs the device out and forgets it; del_trust_device only takes its trust away. */
    private static StubServer.Response removeDevice(StubServer.Request request, boolean kick) {
        return withUser(request, user -> {
            String deviceId = request.param(kick ? "kick_device_id" : "del_device_id");
            Device device = user.devices.get(deviceId);
            if (device == null) {
                return json("P01008", "no such device", null);
            }
            if (kick) {
                user.devices.remove(deviceId);
                if (deviceId.equals(user.masterDevice)) {
                    user.masterDevice = null;
                }
            } else {
                device.trusted = false;
            }
            return ok(null);
        });
    }
}
