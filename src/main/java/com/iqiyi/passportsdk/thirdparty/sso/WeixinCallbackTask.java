/*
 * Exchanges an authorization code from a third-party app for a login and records the outcome in
 * LoginManager. buildParams prepares the form for the endpoint from buildUrl. parseResponse maps
 * the reply code to a small number and branches on it: for A00000 it stores a full LoginResponse
 * with VIP data, and for four other codes it stores tokens or contact details. The returned object
 * holds only code and msg, and stays empty when the reply is null.
 */
package com.iqiyi.passportsdk.thirdparty.sso;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.AbsParser;
import com.iqiyi.passportsdk.request.RequestParams;
import com.iqiyi.passportsdk.helper.LogBuffer;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class WeixinCallbackTask extends AbsParser {
	@Override
	public Object parse(JSONObject data) {
		return parseResponse(data);
	}

	public String buildUrl() {
		return "https://passport.iqiyi.com/apis/thirdparty/weixin_callback.action";
	}

	public Map<String, String> buildParams(String code) {
		TreeMap<String, String> map = new TreeMap<>();
		// Fixed values set the request type and app flags; the caller's code is the only per-call
		// input.
		map.put("type", "29");
		map.put("isapp", "1");
		map.put("verifyPhone", "1");
		map.put("code", code);
		map.put("envinfo", PassportSdk.getAccountConfig().getEnvinfo());
		map.put("union_app", PassportSdk.getAccountConfig().getUnionApp());
		map.put("is_reg_confirm", "1");
		RequestParams.putCommonParams(map);
		return map;
	}

	public UserInfo.LoginResponse parseResponse(JSONObject jsonObject) {
		UserInfo.LoginResponse resp = new UserInfo.LoginResponse();

		if (jsonObject != null) {
			String code = readString(jsonObject, "code");
			String msg = readString(jsonObject, "msg");
			resp.code = code;
			resp.msg = msg;
			JSONObject jData = readJsonObject(jsonObject, "data");
			// The code string is first mapped to 0 to 4, with -1 left for any other code so the
			// second switch does nothing; e.g. P00803 gives 2 and takes the email-token branch.
			int returnCode = -1;
			switch (code) {
			case "A00000":
				returnCode = 0;
				break;
			case "P00801":
				returnCode = 1;
				break;
			case "P00803":
				returnCode = 2;
				break;
			case "P00807":
				returnCode = 3;
				break;
			case "P01118":
				returnCode = 4;
				break;
			}
			switch (returnCode) {
			case 0:
				UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
				// Unlike SaveAuthTokenTask, the user fields sit directly under data here, not
				// under a userinfo object.
				loginResponse.setUserId(readString(jData, "uid"));
				loginResponse.uname = readString(jData, "uname");
				loginResponse.cookie_qencry = readString(jData, "cookie_qencry");
				loginResponse.loginState = readString(jData, "login_state");
				loginResponse.icon = readString(jData, "icon");
				loginResponse.accountType = readString(jData, "accountType");


				// email is only assigned when the key is present; otherwise it keeps its
				// LoginResponse default.
				if (jData != null && jData.has("email")) {
					loginResponse.email = readString(jData, "email");
				}

				// vip is attached even when the VIP object is missing, with its fields left at
				// their defaults; if reading throws, the catch logs the message, loginResponse.vip
				// stays unassigned, and the login response is still stored below.
				UserInfo.Vip vip = new UserInfo.Vip();
				try {
					JSONObject vipInfo = readJsonObject(jData, "qiyi_vip_info");
					if (vipInfo != null) {
						vip.level = readString(vipInfo, "level");
						vip.status = readString(vipInfo, "status");
						vip.pay_type = readString(vipInfo, "pay_type");
						// name, deadline, surplus, channel and autoRenew fall back to empty
						// strings, while the other fields use the two-argument read.
						vip.name = readString(vipInfo, "name", "");
						vip.v_type = readString(vipInfo, "v_type");
						vip.type = readString(vipInfo, "type");
						vip.deadline = readString(vipInfo, "deadline", "");
						vip.surplus = readString(vipInfo, "surplus", "");
						vip.channel = readString(vipInfo, "channel", "");
						vip.autoRenew = readString(vipInfo, "autoRenew", "");
					}
					loginResponse.vip = vip;
				} catch (Exception e) {
					LogBuffer.logFormat("IfaceWeixinLoginTask", "parse:%s", e.getMessage());
				} finally {
				}
				LoginManager.getInstance().setLoginResponse(loginResponse);
				break;
			// Codes 1 to 4 only touch LoginManager when data is present, writing the same fields
			// as the matching codes in SaveAuthTokenTask and XmSsoTask.
			case 1:
				if (jData != null) {
					LoginManager.getInstance().setTicketWithFlag(readString(jData, "token", ""), true);
					LoginManager.getInstance().setUserName(readString(jData, "phone", ""));
					LoginManager.getInstance().setNickname(readString(jData, "area_code", ""));
				}
				break;
			case 2:
				if (jData != null) {
					LoginManager.getInstance().setTicketWithFlag(readString(jData, "token", ""), true);
					LoginManager.getInstance().setVerifyToken(readString(jData, "email", ""));
				}
				break;
			case 3:
				if (jData != null) {
					LoginManager.getInstance().setPhone(readString(jData, "token", ""));
				}
				break;
			case 4:
				if (jData != null) {
					LoginManager.getInstance().setSessionId(readString(jData, "token", ""));
				}
				break;
			}
		}
		return resp;
	}
}
