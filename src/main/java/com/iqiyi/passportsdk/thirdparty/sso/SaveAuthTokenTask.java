/*
 * Saves a third-party account's access token with the passport service and turns the reply into
 * shared login state. buildParams gathers the form for the fixed endpoint from buildUrl.
 * parseResponse copies code and msg into the returned LoginResponse and, depending on the code,
 * writes either a full login response or a token and contact detail into LoginManager. The
 * returned object carries no user data itself; callers read that from LoginManager after a
 * matching code.
 */
package com.iqiyi.passportsdk.thirdparty.sso;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.AbsParser;
import com.iqiyi.passportsdk.request.RequestParams;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class SaveAuthTokenTask extends AbsParser {

	public Map<String, String> buildParams(int app, String ouid, String ouname, String accssToken,
			String tokenExpire, String smallAvator) {
		// A TreeMap keeps keys sorted, so the form's key order is alphabetical regardless of the
		// order of the puts below.
		TreeMap<String, String> map = new TreeMap<String, String>();
		// The app id becomes its decimal text, e.g. 2 becomes "2".
		map.put("source", app + "");
		map.put("ouid", ouid);
		map.put("atoken", accssToken);
		map.put("ouname", ouname);
		map.put("expire", tokenExpire);
		map.put("verifyPhone", "1");
		map.put("is_reg_confirm", "1");
		map.put("union_app", PassportSdk.getAccountConfig().getUnionApp());


		// icon is sent only when the avatar value is non-empty; the other values, even null ones,
		// are put as given.
		if (!TextUtils.isEmpty(smallAvator)) {
			map.put("icon", smallAvator);
		}
		map.put("envinfo", PassportSdk.getAccountConfig().getEnvinfo());
		// Common parameters are added last, into the same map that is returned.
		RequestParams.putCommonParams(map);

		return map;
	}

	@Override
	public Object parse(JSONObject data) {
		return parseResponse(data);
	}

	public String buildUrl() {
		return "https://passport.iqiyi.com/apis/thirdparty/save_auth_token.action";
	}

	public UserInfo.LoginResponse parseResponse(JSONObject jsonObject) {
		UserInfo.LoginResponse resp = new UserInfo.LoginResponse();

		String code = readString(jsonObject, "code");
		String msg = readString(jsonObject, "msg");
		resp.code = code;
		resp.msg = msg;
		JSONObject jData = readJsonObject(jsonObject, "data");
		switch (code) {
		case "A00000":
			JSONObject userInfo = readJsonObject(jData, "userinfo");
			JSONObject guid = readJsonObject(jData, "guid");

			// A separate LoginResponse holds the user data handed to LoginManager; resp keeps only
			// code and msg.
			UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
			loginResponse.setUserId(readString(userInfo, "uid"));
			// Unlike the userinfo fields, the auth cookie is read directly from data.
			loginResponse.cookie_qencry = readString(jData, "authcookie");
			loginResponse.uname = readString(userInfo, "uname");
			loginResponse.phone = readString(userInfo, "phone");
			if (guid != null) {
				loginResponse.privilege_content = readString(guid, "privilege_content");
				loginResponse.choose_content = readString(guid, "choose_content");
				loginResponse.accept_notice = readString(guid, "accept_notice");
				loginResponse.bind_type = readString(guid, "bind_type");
			}
			LoginManager.getInstance().setLoginResponse(loginResponse);
			break;
		case "P00807":
			// Here and in the cases below, a missing data object leaves LoginManager untouched,
			// and absent fields are read as empty strings.
			if (jData != null) {
				LoginManager.getInstance().setPhone(readString(jData, "token", ""));
			}
			break;
		case "P00801":
			if (jData != null) {
				LoginManager.getInstance().setTicketWithFlag(readString(jData, "token", ""), true);
				LoginManager.getInstance().setUserName(readString(jData, "phone", ""));
				LoginManager.getInstance().setNickname(readString(jData, "area_code", ""));
			}
			break;
		case "P00803":
			if (jData != null) {
				LoginManager.getInstance().setTicketWithFlag(readString(jData, "token", ""), true);
				LoginManager.getInstance().setVerifyToken(readString(jData, "email", ""));
			}
			break;
		case "P01118":
			if (jData != null) {
				LoginManager.getInstance().setSessionId(readString(jData, "token", ""));
			}
			break;
		}
		return resp;
	}

}
