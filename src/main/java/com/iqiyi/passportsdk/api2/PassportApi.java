/*
 * Declares the passport service's remote endpoints as annotated interface methods with no bodies.
 * Each method pairs an ApiUrl target and an HttpMethod code with its wire parameters, and a few
 * also carry SecurityMode(1). Each returns an HttpRequest whose type argument is the expected
 * response body: JSONObject, String, a list, or a model bean. Parameters are matched by position,
 * so two same-typed arguments passed in the wrong order compile but send swapped values. Wire
 * names repeat across groups: many calls take authcookie, and the phone, password and login calls
 * mix serviceId, requestType, QC005 and envinfo. Each of the four verify-center calls takes a long
 * timestamp t plus deviceId, agentType, platform, token and clientVersion.
 */
package com.iqiyi.passportsdk.api2;

import com.iqiyi.passportsdk.account.AccountInfo;
import com.iqiyi.passportsdk.api.http.HttpRequest;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.login.AgentInfoParser;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.annotation.ApiUrl;
import com.iqiyi.passportsdk.request.annotation.HttpMethod;
import com.iqiyi.passportsdk.request.annotation.Param;
import com.iqiyi.passportsdk.request.annotation.SecurityMode;

import java.util.List;

import org.json.JSONObject;

/**
 * Passport HTTP endpoints; each argument is sent under the name given in its {@link Param}.
 */
public interface PassportApi {

    /**
     * Looks up binding data using only the session cookie and yields a UserBindInfo. It is one of
     * nine endpoints marked HttpMethod(0); all the others use 1.
     */
    @HttpMethod(0)
    @ApiUrl("https://passport.iqiyi.com/apis/user/bind_type.action?")
    HttpRequest<UserBindInfo> getBindType(@Param("authcookie") String authcookie);

    /**
     * The only endpoint whose result is a list, here List<Region>. Its single flag enable_oversea
     * is an int, so callers pass a number rather than a string.
     */
    @HttpMethod(0)
    @ApiUrl("https://passport.iqiyi.com/apis/phone/get_support_areacode.action")
    HttpRequest<List<Region>> getSupportAreaCodes(@Param("enable_oversea") int enable_oversea);

    /**
     * All ten arguments are Strings, so passing them in the wrong order still compiles and posts
     * mismatched fields. The argument named qyid goes out under the wire name token, not qyid.
     */
    @HttpMethod(0)
    @ApiUrl("https://passport.iqiyi.com/apis/phone/direct_bind_phone.action")
    HttpRequest<JSONObject> bindPhoneDirectly(@Param("area_code") String areaCode,
                                              @Param("cellphoneNumber") String cellphoneNumber,
                                              @Param("authcookie") String authcookie,
                                              @Param("authCode") String authCode,
                                              @Param("serviceId") String serviceId,
                                              @Param("passwd") String passwd,
                                              @Param("envinfo") String envinfo,
                                              @Param("acceptNotice") String acceptNotice,
                                              @Param("requestType") String requestType,
                                              @Param("token") String qyid);

    /**
     * Takes fifteen arguments, and only verifyPhone and checkExist are ints. The account string is
     * sent under the wire name email, alongside area_code. It is one of five endpoints marked
     * SecurityMode(1) and one of six whose result is UserInfo.LoginResponse.
     */
    @HttpMethod(1)
    @SecurityMode(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/mobile_login.action")
    HttpRequest<UserInfo.LoginResponse> loginByMobile(@Param("area_code") String areaCode,
                                                      @Param("email") String email,
                                                      @Param("passwd") String passwd,
                                                      @Param("vcode") String vcode,
                                                      @Param("QC005") String qc005,
                                                      @Param("mac") String mac,
                                                      @Param("imei") String imei,
                                                      @Param("envinfo") String envinfo,
                                                      @Param("verifyPhone") int verifyPhone,
                                                      @Param("checkExist") int checkExist,
                                                      @Param("fields") String fields,
                                                      @Param("appVersion") String appVersion,
                                                      @Param("slide") String slide,
                                                      @Param("slidetoken") String slidetoken,
                                                      @Param("v") String v
    );

    /**
     * Requires eleven String arguments with requestType first. That ordering differs from
     * verifyMobileAuthCode, which puts area_code first, so copying an argument list between the
     * two shifts every value. Like loginByMobile, it carries the slide and slidetoken pair.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/phone/secure_send_cellphone_authcode.action")
    HttpRequest<JSONObject> sendSecureCellphoneAuthCode(@Param("requestType") String requestType,
                                                        @Param("cellphoneNumber") String cellphoneNumber,
                                                        @Param("area_code") String areaCode,
                                                        @Param("vcode") String vcode,
                                                        @Param("QC005") String qc005,
                                                        @Param("lang_code") String lang_code,
                                                        @Param("serviceId") String serviceId,
                                                        @Param("authcookie") String authcookie,
                                                        @Param("slide") String slide,
                                                        @Param("slidetoken") String slidetoken,
                                                        @Param("token") String token);

    /**
     * Its parameter list matches switchLogin, bindLogin and registerThirdParty exactly in names,
     * types and order. Here serviceId and requestType are ints, while many phone endpoints take
     * them as Strings.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/phone/verify_account.action")
    HttpRequest<UserInfo.LoginResponse> verifyAccount(@Param("token") String token,
                                                      @Param("serviceId") int serviceId,
                                                      @Param("area_code") String areaCode,
                                                      @Param("cellphoneNumber") String cellphoneNumber,
                                                      @Param("authCode") String authCode,
                                                      @Param("QC005") String qc005,
                                                      @Param("requestType") int requestType,
                                                      @Param("authcookie") String authcookie
    );

    /**
     * The first argument is named tempcookie but is sent as authcookie. Its serviceId and
     * is_direct values are Strings, so callers must format them themselves.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/phone/replace_phone.action")
    HttpRequest<JSONObject> replacePhone(@Param("authcookie") String tempcookie,
                                         @Param("authCode") String authCode,
                                         @Param("area_code") String areaCode,
                                         @Param("cellphoneNumber") String cellphoneNumber,
                                         @Param("serviceId") String serviceId,
                                         @Param("token") String token,
                                         @Param("is_direct") String isDirect,
                                         @Param("envinfo") String envinfo);

    /**
     * Sends the icon as a single string field next to the session cookie, under SecurityMode(1).
     */
    @HttpMethod(1)
    @SecurityMode(1)
    @ApiUrl("https://passport.iqiyi.com/apis/user/modify_icon.action")
    HttpRequest<JSONObject> modifyIcon(@Param("authcookie") String authcookie,
                                     @Param("icon") String icon);


    /**
     * The only endpoint whose declared result is a plain String rather than JSON or a bean. Its
     * twelve String arguments must follow this exact order; note the wire names real_name and
     * self_intro.
     */
    @HttpMethod(1)
    @SecurityMode(1)
    @ApiUrl("https://passport.iqiyi.com/apis/user/update_info.action")
    HttpRequest<String> updateUserInfo(@Param("authcookie") String authcookie,
                                       @Param("nickname") String nickname,
                                       @Param("real_name") String realname,
                                       @Param("gender") String gender,
                                       @Param("birthday") String birthday,
                                       @Param("province") String province,
                                       @Param("city") String city,
                                       @Param("work") String work,
                                       @Param("edu") String edu,
                                       @Param("industry") String industry,
                                       @Param("self_intro") String self_intro,
                                       @Param("email") String email
    );

    /**
     * with_login_cookie is the only boolean parameter in the interface. The target agent type and
     * device are sent as to_agenttype and to_device_id.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/user/sso/gen_auth.action")
    HttpRequest<JSONObject> generateSsoAuth(@Param("authcookie") String authcookie,
                                            @Param("envinfo") String envinfo,
                                            @Param("to_agenttype") String agenttype,
                                            @Param("to_device_id") String deviceId,
                                            @Param("with_login_cookie") boolean withCookie);

    /**
     * Arguments go in the order t, deviceId, agentType, token, secondToken, clientVersion,
     * platform. sendCaptchaSms uses the same first seven and appends extend.
     */
    @HttpMethod(1)
    @ApiUrl("https://qcaptcha.iqiyi.com/api/outer/verifycenter/sendMail")
    HttpRequest<JSONObject> sendVerificationMail(@Param("t") long ts,
                                                 @Param("deviceId") String deviceId,
                                                 @Param("agentType") String agentType,
                                                 @Param("token") String token,
                                                 @Param("secondToken") String secondToken,
                                                 @Param("clientVersion") String clientVersion,
                                                 @Param("platform") String platform);

    /**
     * Needs only the session cookie. Unlike the other single-cookie lookups getBindType and
     * getUserFields, it uses HttpMethod(1).
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/user/verify_status.action")
    HttpRequest<JSONObject> getVerifyStatus(@Param("authcookie") String authcookie);

    /**
     * The int type comes first, ahead of the cookie and the target email address.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/secure/send_verify_email.action")
    HttpRequest<JSONObject> sendVerifyEmail(@Param("type") int type,
                                            @Param("authcookie") String authcookie,
                                            @Param("email") String email);

    /**
     * The timestamp ts is sent as "t" and comes first; the token is the sixth argument.
     */
    @HttpMethod(1)
    @ApiUrl("https://qcaptcha.iqiyi.com/api/outer/verifycenter/initpage")
    HttpRequest<UserInfo2> initCaptchaPage(@Param("t") long ts,
                                           @Param("extend") String extend,
                                           @Param("deviceId") String deviceId,
                                           @Param("agentType") String agentType,
                                           @Param("platform") String platform,
                                           @Param("token") String token,
                                           @Param("clientVersion") String clientVersion);

    /**
     * Inserts uid and staticVerifyValue between deviceId and agentType. It puts platform before
     * token, whereas sendVerificationMail puts platform last, so argument lists can't be copied
     * between the two.
     */
    @HttpMethod(1)
    @ApiUrl("https://qcaptcha.iqiyi.com/api/outer/verifycenter/verify")
    HttpRequest<JSONObject> verifyCaptcha(@Param("t") long ts,
                                          @Param("deviceId") String deviceId,
                                          @Param("uid") String uid,
                                          @Param("staticVerifyValue") String staticVerifyValue,
                                          @Param("agentType") String agentType,
                                          @Param("platform") String platform,
                                          @Param("token") String token,
                                          @Param("secondToken") String secondToken,
                                          @Param("clientVersion") String clientVersion);

    /**
     * Uses the same seven leading arguments, in the same order, as sendVerificationMail, with
     * extend appended at the end. initCaptchaPage sends extend second instead.
     */
    @HttpMethod(1)
    @ApiUrl("https://qcaptcha.iqiyi.com/api/outer/verifycenter/sendSmsV2")
    HttpRequest<JSONObject> sendCaptchaSms(@Param("t") long ts,
                                           @Param("deviceId") String deviceId,
                                           @Param("agentType") String agentType,
                                           @Param("token") String token,
                                           @Param("secondToken") String secondToken,
                                           @Param("clientVersion") String clientVersion,
                                           @Param("platform") String platform,
                                           @Param("extend") String extend);

    /**
     * Takes no session cookie, only the two new-device strings, which are sent under their own
     * parameter names.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/qrcode/gen_login_token.action")
    HttpRequest<JSONObject> generateLoginToken(@Param("new_device_auth") String new_device_auth,
                                               @Param("new_device_auth_phone") String new_device_auth_phone);

    /**
     * The only endpoint whose result type is AgentInfoParser.AgentInfo. Its wire names and order
     * (token, authcookie, version, envinfo) match bindOttToken.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/qrcode/token_login.action")
    HttpRequest<AgentInfoParser.AgentInfo> loginByQrToken(@Param("token") String token,
                                                          @Param("authcookie") String authcookie,
                                                          @Param("version") String version,
                                                          @Param("envinfo") String envinfo);

    /**
     * deviceId is sent as to_device_id, the same wire name generateSsoAuth uses for its target
     * device.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/qrcode/token_login_confirm.action")
    HttpRequest<JSONObject> confirmQrTokenLogin(@Param("token") String token,
                                                @Param("authcookie") String authcookie,
                                                @Param("to_device_id") String deviceId);

    /**
     * Targets the same user-info path as getUserInfo and getUserFields, but uses HttpMethod(1)
     * where those use 0. It also sends serviceId, imei and mac instead of their parameter sets.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/user/info.action?")
    HttpRequest<JSONObject> getUserInfoDetail(@Param("fields") String fields,
                                              @Param("authcookie") String authcookie,
                                              @Param("serviceId") String serviceId,
                                              @Param("imei") String imei,
                                              @Param("mac") String mac);

    /**
     * The argument named new_device_auth is sent under the wire name token. Annotation order has
     * no meaning in Java, so SecurityMode following ApiUrl here is equivalent to the other
     * SecurityMode endpoints.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/qrcode/is_token_login.action")
    @SecurityMode(1)
    HttpRequest<JSONObject> isTokenLogin(@Param("token") String new_device_auth);

    /**
     * Both arguments are Strings, with agenttype first and token second; reversing them compiles
     * silently.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/qrcode/token_login_cancel.action ")
    HttpRequest<JSONObject> cancelQrTokenLogin(@Param("agenttype") String agenttype, @Param("token") String token);

    /**
     * The shortToken argument is sent as token. requestType and serviceId are ints here, and the
     * new password goes out as newpass.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/pages/secure/password/find_passwd.action")
    HttpRequest<JSONObject> findPassword(@Param("account") String account,
                                         @Param("token") String shortToken,
                                         @Param("newpass") String newpass,
                                         @Param("requestType") int requestType,
                                         @Param("serviceId") int serviceId,
                                         @Param("QC005") String qc005,
                                         @Param("api_version") String api_version);

    /**
     * The new password is sent under the wire name password. By contrast, findPassword,
     * changePassword, saveNewPassword and saveNewPasswordByCaptcha send it as newpass.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/pages/secure/password/set_pwd.action")
    HttpRequest<JSONObject> setPassword(@Param("authcookie") String authcookie,
                                        @Param("password") String password,
                                        @Param("token") String token,
                                        @Param("imei") String imei,
                                        @Param("mac") String mac,
                                        @Param("envinfo") String envinfo);

    /**
     * The only endpoint that sends a session_id field. requestType and serviceId are ints,
     * followed by api_version as a String.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/phone/chphone.action")
    HttpRequest<JSONObject> changePhone(@Param("token") String token,
                                        @Param("authcookie") String authcookie,
                                        @Param("cellphoneNumber") String cellphoneNumber,
                                        @Param("area_code") String areaCode,
                                        @Param("session_id") String sessionId,
                                        @Param("QC005") String qc005,
                                        @Param("requestType") int requestType,
                                        @Param("serviceId") int serviceId,
                                        @Param("api_version") String api_version);

    /**
     * Takes ten arguments with the cookie and api_version first, then token and newpass before the
     * phone fields. requestType and serviceId are the only ints.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/pages/secure/password/chpasswd.action")
    HttpRequest<JSONObject> changePassword(@Param("authcookie") String authcookie,
                                           @Param("api_version") String api_version,
                                           @Param("token") String token,
                                           @Param("newpass") String newpass,
                                           @Param("area_code") String areaCode,
                                           @Param("cellphoneNumber") String cellphoneNumber,
                                           @Param("requestType") int requestType,
                                           @Param("serviceId") int serviceId,
                                           @Param("QC005") String qc005,
                                           @Param("envinfo") String envinfo);

    /**
     * Uses HttpMethod(0). Every argument is a String, including requestType and serviceId, and
     * qyid is sent as token, as in bindPhoneDirectly.
     */
    @HttpMethod(0)
    @ApiUrl("https://passport.iqiyi.com/apis/phone/verify_mobile_authcode.action")
    HttpRequest<JSONObject> verifyMobileAuthCode(@Param("area_code") String areaCode,
                                                 @Param("authCode") String authCode,
                                                 @Param("cellphoneNumber") String cellphoneNumber,
                                                 @Param("requestType") String requestType,
                                                 @Param("authcookie") String authcookie,
                                                 @Param("serviceId") String serviceId,
                                                 @Param("token") String qyid
    );

    /**
     * Sends two separate tokens, reg_confirm_token and token. Both are Strings, so their order
     * must be kept.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/user_reg_confirm.action")
    HttpRequest<JSONObject> confirmUserRegistration(@Param("serviceId") int serviceId,
                                                    @Param("api_version") String api_version,
                                                    @Param("reg_confirm_token") String reg_confirm_token,
                                                    @Param("token") String token);

    /**
     * Marked SecurityMode(1) like loginByMobile, but its declared result is a raw JSONObject
     * rather than UserInfo.LoginResponse. requestType and serviceId are ints.
     */
    @HttpMethod(1)
    @SecurityMode(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/cellphone_authcode_login.action")
    HttpRequest<JSONObject> loginByCellphoneAuthCode(@Param("area_code") String areaCode,
                                                     @Param("cellphoneNumber") String cellphoneNumber,
                                                     @Param("authCode") String authCode,
                                                     @Param("requestType") int requestType,
                                                     @Param("serviceId") int serviceId,
                                                     @Param("imei") String imei,
                                                     @Param("mac") String mac,
                                                     @Param("envinfo") String envinfo);

    /**
     * Two wire names differ from every other endpoint: serviceID with a capital D, and areaCode
     * instead of area_code. The timestamp is sent as ts rather than the t used by the
     * verify-center calls.
     */
    @HttpMethod(1)
    @ApiUrl("https://verify.iqiyi.com/apis/eye/env_check.action")
    HttpRequest<CheckEnvResult> checkEnvironment(@Param("authcookie") String authcookie,
                                                 @Param("api_version") String api_version,
                                                 @Param("cellphoneNumber") String cellphoneNumber,
                                                 @Param("serviceID") int serviceID,
                                                 @Param("areaCode") String areaCode,
                                                 @Param("ts") long ts,
                                                 @Param("requestType") int requestType,
                                                 @Param("agentType") String agentType,
                                                 @Param("deviceId") String deviceId);

    /**
     * Has the same signature, wire names and HttpMethod as checkEnvironment and differs only in
     * host. One argument set can therefore be passed to either, and both yield CheckEnvResult.
     */
    @HttpMethod(1)
    @ApiUrl("https://verifybk.iqiyi.com/apis/eye/env_check.action")
    HttpRequest<CheckEnvResult> checkEnvironmentBackup(@Param("authcookie") String authcookie,
                                                       @Param("api_version") String api_version,
                                                       @Param("cellphoneNumber") String cellphoneNumber,
                                                       @Param("serviceID") int serviceID,
                                                       @Param("areaCode") String areaCode,
                                                       @Param("ts") long ts,
                                                       @Param("requestType") int requestType,
                                                       @Param("agentType") String agentType,
                                                       @Param("deviceId") String deviceId);

    /**
     * Mixes types: requestType is an int, while serviceId and api_version are Strings. The device
     * identifier is sent as QC005.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/user/set_master_device.action")
    HttpRequest<JSONObject> setMasterDevice(@Param("token") String token,
                                            @Param("QC005") String qc005,
                                            @Param("authcookie") String authcookie,
                                            @Param("requestType") int requestType,
                                            @Param("serviceId") String serviceId,
                                            @Param("api_version") String api_version);

    /**
     * Checks an account string together with its area_code; no session cookie is sent.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/user/check_account.action")
    HttpRequest<JSONObject> checkAccount(@Param("area_code") String areaCode, @Param("account") String account);

    /**
     * business and verifyPhone are ints. It shares fields, appVersion and v with loginByMobile and
     * loginByToken, and returns the same UserInfo.LoginResponse type as loginByMobile.
     */
    @HttpMethod(0)
    @ApiUrl("https://passport.iqiyi.com/apis/user/info.action")
    HttpRequest<UserInfo.LoginResponse> getUserInfo(@Param("authcookie") String authcookie,
                                                    @Param("business") int business,
                                                    @Param("mac") String mac,
                                                    @Param("imei") String imei,
                                                    @Param("verifyPhone") int verifyPhone,
                                                    @Param("fields") String fields,
                                                    @Param("appVersion") String appVersion,
                                                    @Param("v") String v

    );

    /**
     * Same parameter names, types and order as verifyAccount, so one argument set fits both.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/switch_login.action")
    HttpRequest<UserInfo.LoginResponse> switchLogin(@Param("token") String token,
                                                    @Param("serviceId") int serviceId,
                                                    @Param("area_code") String areaCode,
                                                    @Param("cellphoneNumber") String cellphoneNumber,
                                                    @Param("authCode") String authCode,
                                                    @Param("QC005") String qc005,
                                                    @Param("requestType") int requestType,
                                                    @Param("authcookie") String authcookie
    );

    /**
     * Same parameter list as verifyAccount and switchLogin; only the path differs.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/bind_login.action")
    HttpRequest<UserInfo.LoginResponse> bindLogin(@Param("token") String token,
                                                  @Param("serviceId") int serviceId,
                                                  @Param("area_code") String areaCode,
                                                  @Param("cellphoneNumber") String cellphoneNumber,
                                                  @Param("authCode") String authCode,
                                                  @Param("QC005") String qc005,
                                                  @Param("requestType") int requestType,
                                                  @Param("authcookie") String authcookie
    );

    /**
     * The unionapp argument is sent as union_app. The isapp flag is a String, not a boolean or
     * int.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/thirdparty/weixin_info.action")
    HttpRequest<JSONObject> getWeixinInfo(@Param("authcookie") String authcookie,
                                          @Param("isapp") String isapp,
                                          @Param("union_app") String unionapp,
                                          @Param("code") String code);

    /**
     * Same eight-argument list as verifyAccount, switchLogin and bindLogin, with the same
     * UserInfo.LoginResponse result type.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/thirdparty_reg.action")
    HttpRequest<UserInfo.LoginResponse> registerThirdParty(@Param("token") String token,
                                                           @Param("serviceId") int serviceId,
                                                           @Param("area_code") String areaCode,
                                                           @Param("cellphoneNumber") String cellphoneNumber,
                                                           @Param("authCode") String authCode,
                                                           @Param("QC005") String qc005,
                                                           @Param("requestType") int requestType,
                                                           @Param("authcookie") String authcookie
    );

    /**
     * Sends only the cookie and a fields selector, returning raw JSON rather than the
     * LoginResponse that getUserInfo yields from the same path.
     */
    @HttpMethod(0)
    @ApiUrl("https://passport.iqiyi.com/apis/user/info.action")
    HttpRequest<JSONObject> getUserFields(@Param("authcookie") String authcookie, @Param("fields") String fields);

    /**
     * Pairs the current cookie with envinfo and declares a raw JSONObject result.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/renew_authcookie.action")
    HttpRequest<JSONObject> renewAuthCookie(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    /**
     * Both arguments are cookie Strings, authcookie then tauthcookie, so swapping them compiles
     * but sends each under the other's name.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/upgrade_authcookie.action")
    HttpRequest<JSONObject> upgradeAuthCookie(@Param("authcookie") String authcookie, @Param("tauthcookie") String tauthcookie);

    /**
     * Targets a separate open-API host rather than the passport host. It sends the client_id and
     * client_secret pair with a uid and authtoken.
     */
    @HttpMethod(0)
    @ApiUrl("https://openapi.iqiyi.com/api/qipa/authorize")
    HttpRequest<JSONObject> authorizeOpenApi(@Param("client_id") String client_id,
                                             @Param("client_secret") String client_secret,
                                             @Param("uid") String uid,
                                             @Param("authtoken") String authtoken);

    /**
     * Contacts travel as one String field, so any list encoding is the caller's job before this
     * call.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/user/import_contacts.action")
    HttpRequest<JSONObject> importContacts(@Param("authcookie") String authcookie, @Param("contacts") String contacts);

    /**
     * Shares the client_id and client_secret pair with authorizeOpenApi. grant_type and
     * refresh_token follow the OAuth 2.0 token-request parameter names.
     */
    @HttpMethod(0)
    @ApiUrl("https://openapi.iqiyi.com/api/oauth2/token")
    HttpRequest<JSONObject> refreshOpenApiToken(@Param("client_id") String client_id,
                                                @Param("client_secret") String client_secret,
                                                @Param("grant_type") String grant_type,
                                                @Param("refresh_token") String refresh_token);

    /**
     * The only endpoint returning AccountInfo. Along with switchRecAccount, disableTips and
     * verifyRecLogin, it sits under the rec path, and all four send authcookie and envinfo.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/rec/multi_account.action")
    HttpRequest<AccountInfo> getMultiAccounts(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    /**
     * Places token between the cookie and envinfo; all three are Strings.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/rec/switch_account.action")
    HttpRequest<JSONObject> switchRecAccount(@Param("authcookie") String authcookie,
                                             @Param("token") String token,
                                             @Param("envinfo") String envinfo);

    /**
     * Takes the same two arguments as getMultiAccounts and declares a raw JSONObject result.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/rec/disable_tips.action")
    HttpRequest<JSONObject> disableTips(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    /**
     * All eight arguments are Strings, including serviceId and requestType. The phone and code
     * fields come after the cookie and token.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/rec/verify_login.action")
    HttpRequest<JSONObject> verifyRecLogin(@Param("authcookie") String authcookie,
                                           @Param("token") String token,
                                           @Param("authCode") String authCode,
                                           @Param("area_code") String areaCode,
                                           @Param("cellphoneNumber") String cellphoneNumber,
                                           @Param("serviceId") String serviceId,
                                           @Param("requestType") String requestType,
                                           @Param("envinfo") String envinfo);

    /**
     * Sends captchaToken and passportToken, the same pair replacePhoneByCaptcha uses, with newpass
     * last.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/pages/secure/password/new_save_pwd_by_captcha.action")
    HttpRequest<JSONObject> saveNewPasswordByCaptcha(@Param("authcookie") String authcookie,
                                                     @Param("captchaToken") String captchaToken,
                                                     @Param("passportToken") String passportToken,
                                                     @Param("newpass") String newpass);

    /**
     * Uses a single token in place of the captcha token pair, and adds envinfo after newpass.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/pages/secure/password/new_save_pwd.action")
    HttpRequest<JSONObject> saveNewPassword(@Param("authcookie") String authcookie,
                                            @Param("token") String token,
                                            @Param("newpass") String newpass,
                                            @Param("envinfo") String envinfo);

    /**
     * The phone fields come before the captchaToken and passportToken pair, unlike
     * saveNewPasswordByCaptcha, where the tokens follow the cookie directly.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/phone/replace_phone_by_captcha.action")
    HttpRequest<JSONObject> replacePhoneByCaptcha(@Param("authcookie") String authcookie,
                                                  @Param("area_code") String areaCode,
                                                  @Param("cellphoneNumber") String cellphoneNumber,
                                                  @Param("captchaToken") String captchaToken,
                                                  @Param("passportToken") String passportToken);

    /**
     * Has the same five String parameters, in the same order, as updateBizInfo; only the path
     * differs.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/phone/up_biz_status.action")
    HttpRequest<JSONObject> updateBizStatus(@Param("requestType") String requestType,
                                            @Param("cellphoneNumber") String cellphoneNumber,
                                            @Param("area_code") String areaCode,
                                            @Param("serviceId") String serviceId,
                                            @Param("token") String token);

    /**
     * Takes the identical argument list to updateBizStatus.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/phone/up_biz_info.action")
    HttpRequest<JSONObject> updateBizInfo(@Param("requestType") String requestType,
                                          @Param("cellphoneNumber") String cellphoneNumber,
                                          @Param("area_code") String areaCode,
                                          @Param("serviceId") String serviceId,
                                          @Param("token") String token);

    /**
     * Uses HttpMethod(0) and ten String arguments. It adds new_device_login and the fields,
     * appVersion and v trio also sent by loginByMobile and getUserInfo.
     */
    @HttpMethod(0)
    @ApiUrl("https://passport.iqiyi.com/apis/phone/token_login.action")
    HttpRequest<JSONObject> loginByToken(@Param("requestType") String requestType,
                                         @Param("area_code") String areaCode,
                                         @Param("cellphoneNumber") String cellphoneNumber,
                                         @Param("authCode") String authCode,
                                         @Param("serviceId") String serviceId,
                                         @Param("new_device_login") String new_device_login,
                                         @Param("token") String token,
                                         @Param("fields") String fields,
                                         @Param("appVersion") String appVersion,
                                         @Param("v") String v
    );

    /**
     * Sends only the session cookie, under the wire name authcookie.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/user/logout.action")
    HttpRequest<JSONObject> logout(@Param("authcookie") String authCookie);

    /**
     * Has the same wire names and order as loginByQrToken (token, authcookie, version, envinfo),
     * but its declared result is a raw JSONObject.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/partner/ott_token_bind.action")
    HttpRequest<JSONObject> bindOttToken(@Param("token") String token,
                                         @Param("authcookie") String authCookie,
                                         @Param("version") String version,
                                         @Param("envinfo") String envinfo
    );

    /**
     * The timestamp is a String here, whereas other endpoints send a long.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/uaf/policy.action")
    HttpRequest<JSONObject> getUafPolicy(@Param("timestamp") String timestamp);

    /**
     * Every uaf endpoint except getUafPolicy carries an int auth_type; this one adds the cookie
     * and an authcode.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/uaf/reg_init.action")
    HttpRequest<JSONObject> initUafRegistration(@Param("authcookie") String authcookie, @Param("authcode") String authcode, @Param("auth_type") int auth_type);

    /**
     * uaf_resp follows auth_type. Since both neighbours have different types, misordering them
     * fails to compile.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/uaf/set.action")
    HttpRequest<JSONObject> setUafAuth(@Param("authcookie") String authcookie, @Param("auth_type") int auth_type, @Param("uaf_resp") String uaf_resp);

    /**
     * Takes the same cookie and auth_type pair as getUafStatus.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/uaf/unset.action")
    HttpRequest<JSONObject> unsetUafAuth(@Param("authcookie") String authcookie, @Param("auth_type") int auth_type);

    /**
     * Sends just the cookie and the int auth_type.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/uaf/status.action")
    HttpRequest<JSONObject> getUafStatus(@Param("authcookie") String authcookie, @Param("auth_type") int auth_type);

    /**
     * Takes uid before authcode, with no session cookie.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/uaf/request.action")
    HttpRequest<JSONObject> requestUafAuth(@Param("uid") String uid, @Param("authcode") String authcode, @Param("auth_type") int auth_type);

    /**
     * Sends authcode before uid, the reverse of requestUafAuth. Both are Strings, so copying
     * argument order from one call to the other swaps them silently.
     */
    @HttpMethod(1)
    @ApiUrl("https://passport.iqiyi.com/apis/reglogin/uaf/response.action")
    HttpRequest<JSONObject> respondUafAuth(@Param("authcode") String authcode, @Param("uid") String uid, @Param("auth_type") int auth_type, @Param("uaf_resp") String uaf_resp);
}
