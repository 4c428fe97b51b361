/*
 * Logs in with an open id and access token through a signed GET URL and records the result in
 * LoginManager. buildUrl URL-encodes both values and adds fixed flags. parseResponse returns a
 * LoginResponse carrying only code and msg, while the code decides what is written to
 * LoginManager. It handles the same five codes as WeixinCallbackTask and SaveAuthTokenTask.
 */
package com.iqiyi.passportsdk.thirdparty.sso;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.AbsParser;
import com.iqiyi.passportsdk.request.RequestParams;
import com.iqiyi.passportsdk.helper.StringUtils;

import org.json.JSONObject;

public class XmSsoTask extends AbsParser {

	@Override
	public Object parse(JSONObject data) {
		return parseResponse(data);
	}

	public String buildUrl(String openId, String accessToken) {
		StringBuffer buffer = new StringBuffer("https://passport.iqiyi.com/apis/thirdparty/xm_sso.action?");
		buffer.append("openid").append("=").append(StringUtils.urlEncode(openId)).append("&");
		buffer.append("access_token").append("=").append(StringUtils.urlEncode(accessToken)).append("&");
		buffer.append("verifyPhone").append("=").append("1").append("&");
		buffer.append("is_reg_confirm").append("=").append("1").append("&");

		// The trailing ampersand is part of the string that gets signed.
		return RequestParams.signUrl(buffer.toString());
	}

	public UserInfo.LoginResponse parseResponse(JSONObject jsonObject) {
		UserInfo.LoginResponse resp = new UserInfo.LoginResponse();
		if (jsonObject != null) {
			String code = readString(jsonObject, "code");
			String msg = readString(jsonObject, "msg", null);
			resp.code = code;
			resp.msg = msg;
			JSONObject jData = readJsonObject(jsonObject, "data");
			// Codes not listed leave LoginManager untouched, and a null reply skips parsing so
			// resp comes back empty.
			switch(code) {
			case "P00807":
				if (jData != null) {
					LoginManager.getInstance().setPhone(readString(jData, "token", ""));
				}
				break;
			case "A00000":
				// For A00000 only the auth cookie is stored; user id, name and phone stay unset on
				// the stored response, unlike in the other login parsers.
				String current_auth_cookie = readString(jData, "authcookie", null);

				UserInfo.LoginResponse loginData = new UserInfo.LoginResponse();
				loginData.cookie_qencry = current_auth_cookie;
				LoginManager.getInstance().setLoginResponse(loginData);
				break;
			case "P00801":
				if (jData != null) {
					// Both this case and P00803 store the token as a flagged ticket, but only when
					// data is present; absent fields become empty strings.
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
		}
		return resp;
	}
}
