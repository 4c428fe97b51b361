/*
 * Builds a signed GET URL that logs in with a phone number and a third-party token, then parses
 * the reply. buildUrl puts the area code, number and token into the query as given, adds the
 * ticket held by LoginManager when one exists, and signs the result. parseResponse reads the
 * returned code and stores a LoginResponse in LoginManager only when the code is A00000. parse
 * routes to parseResponse, so the parse result is that code string.
 */
package com.iqiyi.passportsdk.thirdparty.sso;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.AbsParser;
import com.iqiyi.passportsdk.request.RequestParams;
import com.iqiyi.passportsdk.helper.StringUtils;

import org.json.JSONObject;

public class MobileTokenLoginTask extends AbsParser {
	@Override
	public Object parse(JSONObject data) {
		return parseResponse(data);
	}

	public String buildUrl(String areaCode, String phoneNum, String token) {
		StringBuilder urlBuilder = new StringBuilder("https://passport.iqiyi.com/apis/phone/mobile_thirdparty_token_login.action");
		urlBuilder.append("?");

		urlBuilder.append("requestType=").append(18).append("&");
		urlBuilder.append("area_code=").append(areaCode).append("&");
		urlBuilder.append("cellphoneNumber=").append(phoneNum).append("&");
		urlBuilder.append("authCode=").append(token).append("&");
		urlBuilder.append("serviceId=").append(1).append("&");
		urlBuilder.append("new_device_login=").append(1);
		// The ticket is URL-encoded here, while areaCode, phoneNum and token above are appended
		// unencoded, so any reserved characters in them reach the query as they are.
		if (LoginManager.getInstance().hasTicket()) {
			urlBuilder.append("&").append("token=").append(StringUtils.urlEncode(LoginManager.getInstance().getTicket()));
		}
		// Signing runs after every parameter is appended, so the optional ticket is part of the
		// signed string.
		return RequestParams.signUrl(urlBuilder.toString());
	}

	public String parseResponse(JSONObject reponseObject) {
		String code = null;
		if (reponseObject != null) {
			UserInfo.LoginResponse response = new UserInfo.LoginResponse();
			code = readString(reponseObject, "code");
			JSONObject data = readJsonObject(reponseObject, "data");
			// imgtype is read before the code is checked, but the response is only stored for
			// A00000, so on other codes the value is dropped.
			response.imgtype = readInt(data, "imgtype");
			if ("A00000".equals(code)) {
				JSONObject jsonCookie = readJsonObject(data, "cookie_qencry");
				JSONObject userinfo = readJsonObject(data, "userinfo");
				JSONObject jsonGuid = readJsonObject(data, "guidResult");
				response.setUserId(readString(userinfo, "uid"));
				response.cookie_qencry = readString(jsonCookie, "value");
				response.uname = readString(userinfo, "nickname");
				response.phone = readString(userinfo, "phoneno");
				if (jsonGuid != null) {
					response.privilege_content = readString(jsonGuid, "privilege_content");
					response.choose_content = readString(jsonGuid, "choose_content");
					response.accept_notice = readString(jsonGuid, "accept_notice");
					response.bind_type = readString(jsonGuid, "bind_type");
				}
				// The guide fields stay unset when guidResult is absent.
				LoginManager.getInstance().setLoginResponse(response);
			}
		}
		// Null when the reply object is null; otherwise whatever code the reply held.
		return code;
	}
}
