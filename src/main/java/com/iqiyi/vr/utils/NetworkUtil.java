/*
 * Sorts the active network connection into None, Wifi, Wap or Net, and reports whether any network
 * is available, using ConnectivityManager's active network info.
 */
package com.iqiyi.vr.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velreren.vr.app.VRApplication;

public class NetworkUtil {

	public enum NetworkType {
		None,
		Wifi,
		Wap,
		Net
	}

	public static NetworkType getNetworkType(Context context) {
		NetworkType netType = NetworkType.None;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// With no active network the result stays None; active types other than mobile and wifi
		// also stay None.
		if (info != null) {
			int nType = info.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				// A mobile link counts as Net only when its extra info equals "cmnet", ignoring
				// case; any other or missing extra info counts as Wap.
				if (info.getExtraInfo() != null
						&& info.getExtraInfo().toLowerCase().equals("cmnet")) {
					netType = NetworkType.Net;
				} else {
					netType = NetworkType.Wap;
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = NetworkType.Wifi;
			}
		}
		return netType;
	}

	public static boolean isNetworkAvailable() {
		Application application = VRApplication.getInstance();
		ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Uses the application context rather than the caller's, and gives false when there is no
		// active network.
		return info != null ? info.isAvailable() : false;
	}
}
