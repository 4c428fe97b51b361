/*
 * Checks and requests Android runtime permissions. hasSelfPermission decides whether a permission
 * is granted: it picks a check path by ROM type and reports false on any exception.
 * requestPermission uses it to skip permissions that are already granted before asking through
 * ActivityCompat. checkAndRequestPermissions hands a batch to AndPermission with callbacks that
 * log the granted and denied names.
 */
package com.velreren.vr.device;

import android.app.Activity;
import android.content.Context;
import android.os.Binder;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.velreren.vr.app.VRApplication;
import com.velreren.vr.service.permission.Action;
import com.velreren.vr.service.permission.AndPermission;

import java.util.Iterator;
import java.util.List;

public class PermissionUtil {

	/**
	 * Maps a permission group name to a string and returns the initial value when no branch
	 * matches; a null name throws NullPointerException at the first equals.
	 */
	public static String checkSystemPermission(String permision) {
		Logger.debug("PermissionUtil", "vr.qy: checkSystemPermission permision=" + permision);
		String str = "";
		if (permision.equals("Microphone")) {
			str = "";
		} else if (permision.equals("Album")) {
			str = "";
		} else if (permision.equals("Location")) {
			str = "";
		} else if (permision.equals("Storage")) {
			str = "";
		} else if (permision.equals("Phone")) {
			str = "";
		}
		return str;
	}

	public static boolean hasSelfPermission(Context context, String permision) {
		int perm = 0;
		Logger.debug("PermissionUtil", "vr.qy: hasSelfPermission permision=" + permision);
		boolean z = true;
		try {
			// On ROMs flagged as unknown, the check goes through PermissionChecker with the Binder
			// calling pid and uid; otherwise it goes through the context with this process's own
			// pid and uid. Either way only a result of 0 (PERMISSION_GRANTED) counts as granted.
			if (DeviceUtils.isUnknownRom()) {
				if (PermissionChecker.checkPermission(context, permision,
						Binder.getCallingPid(),
						Binder.getCallingUid(),
						context.getPackageName()) != perm) {
					z = false;
				}
			} else if (context.checkPermission(permision, Process.myPid(), Process.myUid()) != 0) {
				z = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			z = false;
		}
		Logger.debug("PermissionUtil", "vr.qy: hasSelfPermission hasPermission=" + z);
		return z;
	}

	/**
	 * Does nothing if the permission is already granted; the check uses the application context,
	 * not the activity passed in.
	 */
	public static void requestPermission(Activity context, String privateMsg, String permisson) {
		Logger.debug("PermissionUtil", "vr.qy: requestPermission permision=" + permisson);
		if (!hasSelfPermission(VRApplication.getInstance().getApplicationContext(), permisson)) {
			// Both branches send the same request with request code 100, so the result reaches the
			// activity's onRequestPermissionsResult in the same way; only the log line differs.
			if (ActivityCompat.shouldShowRequestPermissionRationale(context, permisson)) {
				Logger.debug("PermissionUtil", "vr.qy: requestPermission shouldShowRequestPermissionRationale true");
				ActivityCompat.requestPermissions(context, new String[]{permisson}, 100);
				return;
			}
			Logger.debug("PermissionUtil", "vr.qy: requestPermission shouldShowRequestPermissionRationale false");
			ActivityCompat.requestPermissions(context, new String[]{permisson}, 100);
		}
	}

	public static void checkAndRequestPermissions(Context context, String... permissions) {
		// The callbacks only log the permission names and the method returns nothing, so callers
		// cannot learn the outcome from it.
		AndPermission.with(context).permission(permissions).onGranted(new Action() {
			@Override
			public void onAction(List<String> permissions) {
				Log.i("PermissionUtil", "checkAndRequestPermissions::onGranted");
				Iterator it = permissions.iterator();
				while (it.hasNext()) {
					String item = (String) it.next();
					Logger.debug("PermissionUtil", "checkAndRequestPermissions::onGranted = " + item);
				}
			}
		}).onDenied(new Action() {
			@Override
			public void onAction(List<String> permissions) {
				Log.i("PermissionUtil", "checkAndRequestPermissions::onDenied");
				Iterator it = permissions.iterator();
				while (it.hasNext()) {
					String item = (String) it.next();
					Logger.debug("PermissionUtil", "checkAndRequestPermissions::onDenied = " + item);
				}
			}
		}).start();
	}
}
