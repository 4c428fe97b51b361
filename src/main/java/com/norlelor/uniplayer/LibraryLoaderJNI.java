package com.norlelor.uniplayer;

import android.util.Log;

import java.io.File;

/**
 * Loads a native library by absolute path.
 */
public class LibraryLoaderJNI {
	
	static String TAG = "LibraryLoaderJNI";
	
	private static boolean checkExist(String fileName) {
		return (new File(fileName)).exists();
	}
	
	/**
	 * Returns false if the file is absent or System.load throws an Exception or an
	 * UnsatisfiedLinkError. Returns true
	 * otherwise.
	 */
	public static boolean load(String fileName) {
		
		boolean ret = false;
		
		if (!checkExist(fileName)) {
			Log.d(TAG, "load: return false, file not exist, fileName=" + fileName);
		} else {
			ret = true;
			try {
				System.load(fileName);
			} catch (Exception | UnsatisfiedLinkError e) {
				Log.d(TAG, "load: return false, exception occured, fileName=" + fileName);
				e.printStackTrace();
				ret = false;
			}
		}
		
		return ret;
	}
}
