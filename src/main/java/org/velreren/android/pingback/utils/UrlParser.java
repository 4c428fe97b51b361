/*
 * Turns a URL or a bare query string into an unmodifiable map of parameter names to URL-decoded
 * values; the names are not decoded.
 */
package org.velreren.android.pingback.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UrlParser {

	private static String decode(String str) {
		try {
			// URLDecoder also turns '+' into a space. A malformed percent escape makes it throw
			// IllegalArgumentException, which is not caught here and propagates out of parseQuery.
			return URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// should not happen
		}

		return str;
	}

	/**
	 * 根据给定的"url或者query string，解析出参数Map
	 *
	 * @return 参数Map
	 */
	public static Map<String, String> parseQuery(String urlOrQueryStr) {
		if (TextUtils.isEmpty(urlOrQueryStr)) {
			return Collections.emptyMap();
		}

		int index = urlOrQueryStr.indexOf('=');
		int firstIndex = urlOrQueryStr.indexOf('?');
		if (firstIndex >= 0 && index > firstIndex) {
			// 去掉'?'及其之前的部分
			urlOrQueryStr = urlOrQueryStr.substring(firstIndex + 1);
		}

		String params[] = urlOrQueryStr.split("&");
		if (params.length <= 0) {
			return Collections.emptyMap();
		}

		Map<String, String> map = new HashMap<String, String>(params.length);
		for (String param : params) {
			// A limit of 2 keeps any later '=' in the value, so "k=a=b" gives k → "a=b". Pieces
			// with no '=' or an empty name are skipped, and when a name repeats, its last value
			// wins.
			String splits[] = param.split("=", 2);
			if (splits.length == 2 && !TextUtils.isEmpty(splits[0])) {
				map.put(splits[0], decode(splits[1]));
			}
		}

		return Collections.unmodifiableMap(map);
	}
}
