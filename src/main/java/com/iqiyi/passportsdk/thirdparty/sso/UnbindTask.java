/*
 * Unbinds one third-party source from the current account. The constructor fixes the source id,
 * and buildUrl sends it with the auth cookie and device ids in a signed URL. parseResponse removes
 * that source from the current user's bind map when the code is A00000.
 */
package com.iqiyi.passportsdk.thirdparty.sso;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.request.AbsParser;
import com.iqiyi.passportsdk.request.RequestParams;

import org.json.JSONObject;

public class UnbindTask extends AbsParser {
	/**
	 * Used both in the query and, as decimal text, as the key removed from mBindMap, so the two
	 * match.
	 */
	private int source;

	@Override
	public Object parse(JSONObject data) {
		return parseResponse(data);
	}

	public UnbindTask(int source){
		super();
		this.source = source;
	}

	public String buildUrl(){
		StringBuffer buffer = new StringBuffer("https://passport.iqiyi.com/apis/sns/unbind.php?isapp=1&");
		buffer.append("authcookie").append("=").append(PassportUserUtils.getAuthCookie()).append("&");
		buffer.append("source").append("=").append(source).append("&");
		buffer.append("udid").append("=").append(PassportSdk.getAccountConfig().getOpenUDID()).append("&");
		buffer.append("openudid").append("=").append(PassportSdk.getAccountConfig().getOpenUDID());
		buffer.append("&").append("uniqid").append("=").append(PassportSdk.getAccountConfig().getMacAddress());
		return RequestParams.signUrl(buffer.toString());
	}

	public String parseResponse(JSONObject jsonObject) {
		String code = readString(jsonObject, "code");
		if (code.equals("A00000")) {
			PassportSdk.getCurrentUser().mBindMap.remove(source + "");
		}
		return code;
	}
}
