/*
 * Parses a login response into a UserInfo.LoginResponse: code, msg, token, new-device fields and
 * flags are copied from "data" whatever the code, and only on "A00000" are the profile, guide,
 * four VIP blocks and update flags filled in. The loginType given at construction decides where
 * the account payload sits: type 1 reads the nested "login_userinfo" object, any other type reads
 * "data" itself. The update flags are also persisted to shared preferences as a side effect. Any
 * exception discards the result and returns null.
 */
package com.iqiyi.passportsdk.response.parser;

import android.content.Context;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.StringUtils;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.AbsParser;

import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesUtils;

public class RequestMode extends AbsParser {
    private int loginType;

    public RequestMode(int loginType) {
        this.loginType = loginType;
    }

    /**
     * The result is returned as Object and may be null, so callers must cast it and check for
     * null.
     */
    @Override
    public Object parse(JSONObject response) {
        return parseLoginResponse(response);
    }

    public UserInfo.LoginResponse parseLoginResponse(JSONObject response) {

        // The response object is created before any field is read, so code and msg are returned
        // even when "data" is absent; it only stays null if construction itself throws.
        UserInfo.LoginResponse loginResponse = null;

        try {
            loginResponse = new UserInfo.LoginResponse();
            String code = readString(response, "code");
            JSONObject data = readJsonObject(response, "data");
            String msg = readString(response, "msg", "");
            loginResponse.msg = msg;
            loginResponse.code = code;

            // The four VIP holders are attached before any check, so every non-null result carries
            // non-null vip, tennisVip, funVip and sportVip, even for a failed code; their fields
            // stay at defaults unless filled below.
            UserInfo.Vip vip = new UserInfo.Vip();
            UserInfo.TennisVip tennisVip = new UserInfo.TennisVip();
            UserInfo.FunVip funVip = new UserInfo.FunVip();
            UserInfo.SportVip sportVip = new UserInfo.SportVip();
            loginResponse.vip = vip;
            loginResponse.tennisVip = tennisVip;
            loginResponse.funVip = funVip;
            loginResponse.sportVip = sportVip;
            // Without "data", only code, msg and the empty VIP holders come back.
            if (data != null) {
                JSONObject loginUserInfo = null;
                JSONObject vipInfo = null;
                JSONObject tennisVipInfo = null;
                JSONObject funVipInfo = null;
                JSONObject sportVipInfo = null;
                JSONObject userInfo = null;
                JSONObject guid = null;
                JSONObject updateItems = null;

                // These fields are read for every code, not just "A00000", so a rejected login
                // still carries token, needcode, imgtype and the new-device fields alongside its
                // code and msg.
                loginResponse.token = readString(data, "token", "");
                //异地登录信息
                loginResponse.newdevice_phone = readString(data, "phone", "");
                loginResponse.newdevice_area_code = readString(data, "area_code", "");
                loginResponse.newDeviceBindPhone = readBoolean(data, "guide_to_bind_phone", false);
                loginResponse.need_up_msg = readBoolean(data, "need_up_msg", false);
                loginResponse.recommend_qrcode = readBoolean(data, "recommend_qrcode", false);
                loginResponse.master_device = readString(data, "master_device", "");
                // isNeedCode falls back to 0 when "needcode" is absent; imgtype on the next line
                // is read without an explicit default, so its fallback is whatever readInt
                // supplies.
                loginResponse.isNeedCode = readInt(data, "needcode", 0);

                loginResponse.imgtype = readInt(data, "imgtype");

                if ("A00000".equals(code)) {
                    // Type 1 is the only path that returns null without an exception: a success
                    // code whose data lacks "login_userinfo" drops the token and flags already
                    // read above.
                    if (loginType == 1) {
                        loginUserInfo = readJsonObject(data, "login_userinfo");
                        if (loginUserInfo == null) {
                            loginResponse = null;
                            return loginResponse;
                        }
                    } else {
                        // For other types the same "data" object doubles as the account payload,
                        // so "userinfo", "guid" and the VIP blocks are expected beside "token" and
                        // the flags.
                        loginUserInfo = data;
                    }

                    vipInfo = readJsonObject(loginUserInfo, "qiyi_vip_info");
                    tennisVipInfo = readJsonObject(loginUserInfo, "qiyi_tennis_vip");
                    funVipInfo = readJsonObject(loginUserInfo, "fun_vip");
                    sportVipInfo = readJsonObject(loginUserInfo, "sport_vip");
                    userInfo = readJsonObject(loginUserInfo, "userinfo");
                    guid = readJsonObject(loginUserInfo, "guid");
                    updateItems = readJsonObject(loginUserInfo, "update_items");


                    // A missing "guid" leaves the four guide fields at their defaults instead of
                    // failing the parse.
                    if (guid != null) {
                        loginResponse.privilege_content = readString(guid, "privilege_content");
                        loginResponse.choose_content = readString(guid, "choose_content");
                        loginResponse.accept_notice = readString(guid, "accept_notice");
                        loginResponse.bind_type = readString(guid, "bind_type");
                    }

                    // insecure_account and the authcookie come from the payload level, while the
                    // profile fields below come from its nested "userinfo" object.
                    loginResponse.insecure_account = readInt(loginUserInfo, "insecure_account");
                    loginResponse.cookie_qencry = readString(loginUserInfo, "authcookie");

                    loginResponse.setUserId(readString(userInfo, "uid"));
                    loginResponse.uname = readString(userInfo, "nickname");
                    loginResponse.phone = readString(userInfo, "phone");
                    loginResponse.area_code = readString(userInfo, "area_code");
                    loginResponse.email = readString(userInfo, "email");
                    loginResponse.icon = readString(userInfo, "icon");
                    //基本信息
                    loginResponse.accountType = readString(userInfo, "accountType");
                    loginResponse.email = readString(userInfo, "email");
                    loginResponse.edu = readString(userInfo, "edu");
                    loginResponse.birthday = readString(userInfo, "birthday");
                    loginResponse.self_intro = readString(userInfo, "self_intro");
                    loginResponse.gender = readString(userInfo, "gender");
                    loginResponse.province = readString(userInfo, "province");
                    loginResponse.city = readString(userInfo, "city");
                    loginResponse.real_name = readString(userInfo, "real_name");
                    loginResponse.work = readString(userInfo, "work");
                    loginResponse.activated = readString(userInfo, "activated");

                    // Each holder is stamped with the response code even when its own block is
                    // missing, so on this path a holder's code tells that the login succeeded, not
                    // that the user holds that membership.
                    vip.code = code;
                    tennisVip.code = code;
                    funVip.code = code;
                    sportVip.code = code;
                    if (vipInfo != null) {
                        vip.level = readString(vipInfo, "level");
                        vip.status = readString(vipInfo, "status");

                        // "payType" is tried first and "pay_type" only when the first is empty, so
                        // either spelling fills pay_type; the same fallback is repeated for the
                        // tennis, fun and sport blocks.
                        vip.pay_type = readString(vipInfo, "payType");
                        if (StringUtils.isEmpty(vip.pay_type)) {
                            vip.pay_type = readString(vipInfo, "pay_type");
                        }

                        vip.name = readString(vipInfo, "name", "");
                        vip.v_type = readString(vipInfo, "vipType");
                        vip.type = readString(vipInfo, "type");
                        // Only the nested "date" string of deadline is kept; with no deadline
                        // object the field is left untouched.
                        JSONObject deadline = readJsonObject(vipInfo, "deadline");
                        if (deadline != null) {
                            vip.deadline = readString(deadline, "date", "");
                        }
                        vip.surplus = readString(vipInfo, "surplus", "");
                        vip.channel = readString(vipInfo, "channel", "");
                        vip.autoRenew = readString(vipInfo, "autoRenew", "");
                    }
                    // The tennis, fun and sport blocks below follow the same mapping and defaults
                    // as the main VIP block, each filled only when its own object is present.
                    if (tennisVipInfo != null) {
                        tennisVip.level = readString(tennisVipInfo, "level");
                        tennisVip.status = readString(tennisVipInfo, "status");
                        tennisVip.pay_type = readString(tennisVipInfo, "payType");
                        if (StringUtils.isEmpty(tennisVip.pay_type)) {
                            tennisVip.pay_type = readString(tennisVipInfo, "pay_type");
                        }

                        tennisVip.name = readString(tennisVipInfo, "name", "");
                        tennisVip.v_type = readString(tennisVipInfo, "vipType");
                        tennisVip.type = readString(tennisVipInfo, "type");
                        JSONObject deadline = readJsonObject(tennisVipInfo, "deadline");
                        if (deadline != null) {
                            tennisVip.deadline = readString(deadline, "date", "");
                        }
                        tennisVip.surplus = readString(tennisVipInfo, "surplus", "");
                        tennisVip.channel = readString(tennisVipInfo, "channel", "");
                        tennisVip.autoRenew = readString(tennisVipInfo, "autoRenew", "");
                    }
                    if (funVipInfo != null) {
                        funVip.level = readString(funVipInfo, "level");
                        funVip.status = readString(funVipInfo, "status");
                        funVip.pay_type = readString(funVipInfo, "payType");
                        if (StringUtils.isEmpty(funVip.pay_type)) {
                            funVip.pay_type = readString(funVipInfo, "pay_type");
                        }

                        funVip.name = readString(funVipInfo, "name", "");
                        funVip.v_type = readString(funVipInfo, "vipType");
                        funVip.type = readString(funVipInfo, "type");
                        JSONObject deadline = readJsonObject(funVipInfo, "deadline");
                        if (deadline != null) {
                            funVip.deadline = readString(deadline, "date", "");
                        }
                        funVip.surplus = readString(funVipInfo, "surplus", "");
                        funVip.channel = readString(funVipInfo, "channel", "");
                        funVip.autoRenew = readString(funVipInfo, "autoRenew", "");
                    }
                    if (sportVipInfo != null) {
                        sportVip.level = readString(sportVipInfo, "level");
                        sportVip.status = readString(sportVipInfo, "status");
                        sportVip.pay_type = readString(sportVipInfo, "payType");
                        if (StringUtils.isEmpty(sportVip.pay_type)) {
                            sportVip.pay_type = readString(sportVipInfo, "pay_type");
                        }

                        sportVip.name = readString(sportVipInfo, "name", "");
                        sportVip.v_type = readString(sportVipInfo, "vipType");
                        sportVip.type = readString(sportVipInfo, "type");
                        JSONObject deadline = readJsonObject(sportVipInfo, "deadline");
                        if (deadline != null) {
                            sportVip.deadline = readString(deadline, "date", "");
                        }
                        sportVip.surplus = readString(sportVipInfo, "surplus", "");
                        sportVip.channel = readString(sportVipInfo, "channel", "");
                        sportVip.autoRenew = readString(sportVipInfo, "autoRenew", "");
                    }

                    if (updateItems != null) {
                        // getBoolean throws JSONException when a key is missing or not a boolean,
                        // and the catch below then turns the whole login result into null, so all
                        // five keys must be present whenever "update_items" is.
                        boolean isNickSet = updateItems.getBoolean("NICK");
                        boolean isGenderSet = updateItems.getBoolean("GENDER");
                        boolean isAvatarSet = updateItems.getBoolean("ICON");
                        boolean isSignSet = updateItems.getBoolean("SELF_INTRO");
                        boolean isBirthdaySet = updateItems.getBoolean("BIRTHDAY");
                        // All five reads finish before the first write, so a missing key never
                        // leaves the preferences half-updated; each flag is stored under its JSON
                        // key name in the "com.iqiyi.passportsdk.SharedPreferences" file using the
                        // SDK-wide context.
                        Context mContext = PassportSdk.getContext();
                        SharedPreferencesUtils.save(mContext, "NICK", isNickSet, "com.iqiyi.passportsdk.SharedPreferences");
                        SharedPreferencesUtils.save(mContext, "GENDER", isGenderSet, "com.iqiyi.passportsdk.SharedPreferences");
                        SharedPreferencesUtils.save(mContext, "ICON", isAvatarSet, "com.iqiyi.passportsdk.SharedPreferences");
                        SharedPreferencesUtils.save(mContext, "SELF_INTRO", isSignSet, "com.iqiyi.passportsdk.SharedPreferences");
                        SharedPreferencesUtils.save(mContext, "BIRTHDAY", isBirthdaySet, "com.iqiyi.passportsdk.SharedPreferences");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed getBoolean or a throwing read helper, yields null,
            // the same value as a type-1 success without "login_userinfo".
            loginResponse = null;
        }
        return loginResponse;
    }

}
