/*
 * Implements the PassportSdk tool interface by delegating each call to the app's shared helpers:
 * key-value preferences, file storage, logging, toasts, image loading and background posting. The
 * storage methods look up PassportSdk.getContext() on every call, so the SDK must already be
 * initialised (see QiyiVRClient.initPassport) before any of them runs. The instance holds no state
 * of its own.
 */
package com.iqiyi.vr.common.passport;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.PassportTool;

import org.velreren.android.corejar.debug.LogUtils;
import org.velreren.basecore.thread.ThreadUtils;
import org.velreren.basecore.image.BaseImageLoader;
import org.velreren.basecore.image.ImageLoaders;
import org.velreren.basecore.utils.FileStorage;
import org.velreren.basecore.utils.SpUtils;
import org.velreren.basecore.widget.ToastUtil;

/**
 * 提供基础工具类，如打印日志、存储等
 */
public class QiyiVRBaseCore implements PassportTool {
	@Override
	public void saveKeyValue(String key, String value, String sharepreferencesName) {
		// Each saveKeyValue overload forwards to the SpUtils overload for the same value type,
		// grouped by sharepreferencesName. A value is reached again through the getValue overload
		// with the same key, the same name and the same value type.
		SpUtils.save(PassportSdk.getContext(), key, value, sharepreferencesName);
	}

	@Override
	public void saveKeyValue(String key, int value, String sharepreferencesName) {
		SpUtils.save(PassportSdk.getContext(), key, value, sharepreferencesName);
	}

	@Override
	public void saveKeyValue(String key, boolean value, String sharepreferencesName) {
		SpUtils.save(PassportSdk.getContext(), key, value, sharepreferencesName);
	}

	@Override
	public void saveKeyValue(String key, long value, String sharepreferencesName) {
		SpUtils.save(PassportSdk.getContext(), key, value, sharepreferencesName);
	}

	@Override
	public String getValue(String key, String defaultValue, String spName) {
		// defaultValue is handed straight to SpUtils, which decides what comes back when the key
		// is absent from spName.
		return SpUtils.get(PassportSdk.getContext(), key, defaultValue, spName);
	}

	@Override
	public int getValue(String key, int defaultValue, String spName) {
		return SpUtils.get(PassportSdk.getContext(), key, defaultValue, spName);
	}

	@Override
	public boolean getValue(String key, boolean defaultValue, String spName) {
		return SpUtils.get(PassportSdk.getContext(), key, defaultValue, spName);
	}

	@Override
	public long getValue(String key, long defaultValue, String spName) {
		return SpUtils.get(PassportSdk.getContext(), key, defaultValue, spName);
	}

	@Override
	public void removeKeyValue(String key, String spName) {
		// Removes only this one key inside spName and leaves the other keys in that preference
		// file in place.
		SpUtils.remove(PassportSdk.getContext(), key, spName);
	}

	@Override
	public void saveStringToFile(String filePath, String content) {
		// FileStorage is fetched through getInstance with the SDK context on each call rather than
		// kept in a field.
		FileStorage.getInstance(PassportSdk.getContext()).save(filePath, content);
	}

	@Override
	public String getStringFromFile(String filePath, String defaultValue) {
		return FileStorage.getInstance(PassportSdk.getContext()).read(filePath, defaultValue);
	}

	@Override
	public void printLog(String tag, String msg) {
		LogUtils.logInfo(tag, msg);
	}

	public void printLog(String tag, Object... obj) {
		LogUtils.logDebug(tag, obj);
	}

	@Override
	public void toast(Context context, String msg) {
		ToastUtil.showToast(context, msg);
	}

	@Override
	public void toastByCenter(Context context, String msg, int duration)
	{
		// Unlike toast(), which shows at once through showToast, this builds a Toast through
		// ToastUtil.makeText with bottom, horizontally centred gravity and the caller's duration,
		// then calls show() itself.
		Toast toast = ToastUtil.makeText(context, msg, Toast.LENGTH_LONG, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, duration);
		toast.show();
	}
	@Override
	public void toast(Context context, int resId) {
		ToastUtil.showToast(context, resId);
	}

	@Override
	public void getBitmapRawData(Context context, String iconUrl, boolean cache, BaseImageLoader.LoadListener listener) {
		// The caller's listener receives the outcome of the load; cache is passed through
		// unchanged.
		ImageLoaders.loadImage(context, iconUrl, cache, listener);
	}

	@Override
    public void asyncPost(Runnable r) {
		// Each Runnable is posted to ThreadUtils under the name "Passport".
		ThreadUtils.post(r, "Passport");
    }
}
