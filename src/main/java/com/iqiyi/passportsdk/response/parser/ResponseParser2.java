/*
 * Parses a VIP-status response into a UserInfo.LoginResponse that carries only the four VIP
 * holders: main, tennis, fun and sport. Each holder starts with code "A00301"; on an "A00000"
 * response each holder whose block is present takes that code and its fields, while each one whose
 * block is absent gets a null code. Any other response code leaves all four at "A00301".
 * Exceptions are printed and swallowed, so an object is always returned, possibly only partly
 * filled.
 */
package com.iqiyi.passportsdk.response.parser;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.AbsParser;

import org.json.JSONObject;

public class ResponseParser2 extends AbsParser{

    @Override
    public Object parse(JSONObject response) {
        return parseVipInfo(response);
    }

    public UserInfo.LoginResponse parseVipInfo(JSONObject response) {

        // Unlike the login parser, the result is never null and none of its non-VIP fields are set
        // here.
        UserInfo.LoginResponse vipResponse = new UserInfo.LoginResponse();
        UserInfo.Vip vip = new UserInfo.Vip();
        UserInfo.TennisVip tennisVip = new UserInfo.TennisVip();
        UserInfo.FunVip funVip = new UserInfo.FunVip();
        UserInfo.SportVip sportVip = new UserInfo.SportVip();
        vipResponse.tennisVip = tennisVip;
        vipResponse.vip = vip;
        vipResponse.funVip = funVip;
        vipResponse.sportVip = sportVip;

        // Holders the success branch never reaches keep this preset, so it marks a non-"A00000"
        // response or a parse that stopped before that holder.
        tennisVip.code = "A00301";
        vip.code = "A00301";
        funVip.code = "A00301";
        sportVip.code = "A00301";
        try {
            String code = readString(response, "code");
            if ("A00000".equals(code)) {
                JSONObject data = readJsonObject(response, "data");
                JSONObject vipInfo = null;
                JSONObject tennisVipInfo = null;
                JSONObject funVipInfo = null;
                JSONObject sportVipInfo = null;

                // All four blocks are looked up directly in "data", with no "login_userinfo"
                // nesting.
                vipInfo = readJsonObject(data, "qiyi_vip_info");
                tennisVipInfo = readJsonObject(data, "qiyi_tennis_vip");
                funVipInfo = readJsonObject(data, "fun_vip");
                sportVipInfo = readJsonObject(data, "sport_vip");

                // Example: "data" holding only "qiyi_vip_info" gives vip.code "A00000" with its
                // fields, while tennisVip, funVip and sportVip end with code null; so after a
                // success a null code means that block was absent.
                if (vipInfo != null) {
                    vip.code = code;
                    // Fields are read without explicit defaults, so missing keys take readString's
                    // own fallback; only "payType" is read here, with no "pay_type" alternative,
                    // and name and channel are not read at all.
                    vip.autoRenew = readString(vipInfo, "autoRenew");
                    vip.level = readString(vipInfo, "level");
                    vip.v_type = readString(vipInfo, "vipType");
                    vip.pay_type = readString(vipInfo, "payType");
                    vip.status = readString(vipInfo, "status");
                    vip.type = readString(vipInfo, "type");
                    vip.surplus = readString(vipInfo, "surplus");

                    JSONObject deadline = readJsonObject(vipInfo, "deadline");
                    if (deadline != null) {
                        // Only the nested "date" string of deadline is kept; with no deadline
                        // object the field is left untouched.
                        vip.deadline = readString(deadline, "date");
                    }
                } else {
                    vip.code = null;
                }

                // The tennis, fun and sport blocks repeat the same mapping, each setting its own
                // code to "A00000" when present and to null when absent.
                if (tennisVipInfo != null) {
                    tennisVip.code = code;
                    tennisVip.autoRenew = readString(tennisVipInfo, "autoRenew");
                    tennisVip.level = readString(tennisVipInfo, "level");
                    tennisVip.v_type = readString(tennisVipInfo, "vipType");
                    tennisVip.pay_type = readString(tennisVipInfo, "payType");
                    tennisVip.status = readString(tennisVipInfo, "status");
                    tennisVip.type = readString(tennisVipInfo, "type");
                    tennisVip.surplus = readString(tennisVipInfo, "surplus");

                    JSONObject deadline = readJsonObject(tennisVipInfo, "deadline");
                    if (deadline != null) {
                        tennisVip.deadline = readString(deadline, "date");
                    }
                } else {
                    tennisVip.code = null;
                }

                if (funVipInfo != null) {
                    funVip.code = code;
                    funVip.autoRenew = readString(funVipInfo, "autoRenew");
                    funVip.level = readString(funVipInfo, "level");
                    funVip.v_type = readString(funVipInfo, "vipType");
                    funVip.pay_type = readString(funVipInfo, "payType");
                    funVip.status = readString(funVipInfo, "status");
                    funVip.type = readString(funVipInfo, "type");
                    funVip.surplus = readString(funVipInfo, "surplus");

                    JSONObject deadline = readJsonObject(funVipInfo, "deadline");
                    if (deadline != null) {
                        funVip.deadline = readString(deadline, "date");
                    }
                } else {
                    funVip.code = null;
                }

                if (sportVipInfo != null) {
                    sportVip.code = code;
                    sportVip.autoRenew = readString(sportVipInfo, "autoRenew");
                    sportVip.level = readString(sportVipInfo, "level");
                    sportVip.v_type = readString(sportVipInfo, "vipType");
                    sportVip.pay_type = readString(sportVipInfo, "payType");
                    sportVip.status = readString(sportVipInfo, "status");
                    sportVip.type = readString(sportVipInfo, "type");
                    sportVip.surplus = readString(sportVipInfo, "surplus");

                    JSONObject deadline = readJsonObject(sportVipInfo, "deadline");
                    if (deadline != null) {
                        sportVip.deadline = readString(deadline, "date");
                    }
                } else {
                    sportVip.code = null;
                }
            }
        } catch (Exception e) {
            // An exception midway leaves holders handled so far filled, the rest at their "A00301"
            // preset, and the object is still returned.
            e.printStackTrace();
        }
        return vipResponse;
    }
}
