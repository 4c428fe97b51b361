/*
 * String helpers for emptiness checks and URL encoding, where urlEncode turns anything
 * isEmptyOrNull accepts into "".
 */
package com.velreren.vr.device;

import java.net.URLEncoder;

public class StringUtil {

	// treats null, "" and any casing of "null" as empty
	public static boolean isEmptyOrNull(String str) {
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			// Every casing of "null" has four characters, so longer strings are non-empty at once;
			// "NULL" reaches equalsIgnoreCase and gives true, while "abc" gives false.
			if (str.length() > 4) {
				return false;
			}
			return str.equalsIgnoreCase("null");
		}
		return true;
	}

	public static String urlEncode(String str) {
		if (isEmptyOrNull(str)) {
			return "";
		}
		// The single-argument encode uses the platform default charset and turns spaces into "+".
		return URLEncoder.encode(str);

	}

}
