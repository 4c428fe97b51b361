/*
 * Builds a signed URL that sends the current user's auth cookie, and returns the reply's data
 * object unchanged as the parse result.
 */
package com.iqiyi.passportsdk.thirdparty.sso;

import com.iqiyi.passportsdk.PassportUserUtils;
import com.iqiyi.passportsdk.request.AbsParser;
import com.iqiyi.passportsdk.request.RequestParams;

import org.json.JSONObject;

public class PaAuthCookieTask extends AbsParser {

	@Override
	public Object parse(JSONObject data) {
		return parseData(data);
	}

	public String buildUrl(){
		StringBuffer buffer = new StringBuffer("https://passport.iqiyi.com/apis/user/get_pa_by_authcookie.action?");
		// The cookie is appended unencoded and followed by a trailing ampersand before signing.
		buffer.append("authcookie").append("=").append(PassportUserUtils.getAuthCookie()).append("&");

		return RequestParams.signUrl(buffer.toString());
	}

	public JSONObject parseData(JSONObject jsonObject) {
		return readJsonObject(jsonObject, "data");
	}
}
