/*
 * Treats a URL as reachable only when a HEAD request answers exactly 200. setFollowRedirects is a
 * process-wide setting, so redirects are turned off for every HttpURLConnection and a 301 counts
 * as unreachable. Any exception, including a malformed URL, gives false.
 */
package com.iqiyi.vr.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class UrlChecker {

	public static boolean isUrlReachable(String urlString) {
		boolean isReachable = false;
		try {
			HttpURLConnection.setFollowRedirects(false);
			URL url = new URL(urlString);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("HEAD");
			isReachable = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isReachable;
	}
}
