/*
 * Loads native libraries from a directory supplied by the caller. It first picks an anw build and
 * an iomx build by the running API level, then loads the player library. Every load is preceded by
 * an existence check, so a missing file is only logged and skipped. A file that exists but fails
 * to link is not caught here and propagates to the caller of initialize.
 */
package com.norlelor.uniplayer;

import android.os.Build;
import android.util.Log;

import java.io.File;

public class LitchiPlayerLoader {
	
	private static String TAG = "LitchiPlayerLoader";
	
	private static final String LIB_NAME_LITCHI_PLAYER 	= "liblitchiplayer.so";
	
	private static boolean checkExist(String fileName) {
		boolean ret = (new File(fileName)).exists();
		Log.d(TAG, "checkExist: return " + ret + ", fileName=" + fileName);
		return ret;
	}
	
	/**
	 * Unlike LibraryLoaderJNI.load, any failure thrown by System.load is left uncaught and reaches
	 * the caller.
	 */
	private static void checkAndLoad(String fileName) {
		if (checkExist(fileName)) {
			System.load(fileName);
		}
	}
	
	// Loads the anw/iomx builds matching the platform API level, then the player library.
	public static void initialize(String libDir) {
		// Below API 10 nothing is loaded, not even the player library.
		if (Build.VERSION.SDK_INT >= 10) {
			/* load library[anw] */
			if (Build.VERSION.SDK_INT >= 10 && Build.VERSION.SDK_INT <= 12) {
				checkAndLoad(libDir + "/libanw.10.so");
			} else if (Build.VERSION.SDK_INT >= 13 && Build.VERSION.SDK_INT <= 13) {
				checkAndLoad(libDir + "/libanw.13.so");
			} else if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 17) {
				checkAndLoad(libDir + "/libanw.14.so");
			} else if (Build.VERSION.SDK_INT >= 15 && Build.VERSION.SDK_INT <= 20) {
				// API levels 14 to 17 are matched by the branch above, so only 18 to 20 reach
				// here. For example, API 19 fails the 10–12, 13 and 14–17 checks, then loads
				// libanw.15.so.
				checkAndLoad(libDir + "/libanw.15.so");
			} else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 23) {
				// API levels above 23 load no anw library.
				checkAndLoad(libDir + "/libanw.21.so");
			}
			
				/* load library[iomx] */
			if (Build.VERSION.SDK_INT >= 10 && Build.VERSION.SDK_INT <= 10) {
				checkAndLoad(libDir + "/libiomx.10.so");
			} else if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 13) {
				checkAndLoad(libDir + "/libiomx.13.so");
			} else if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 17) {
				checkAndLoad(libDir + "/libiomx.14.so");
			} else if (Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT <= 18) {
				checkAndLoad(libDir + "/libiomx.18.so");
			} else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 19) {
				checkAndLoad(libDir + "/libiomx.19.so");
			}
			
			// The player library is loaded last, whether or not any helper library was found.
			checkAndLoad(libDir + "/" + LIB_NAME_LITCHI_PLAYER);
		}
	}
}
