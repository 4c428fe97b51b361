/*
 * Keeps the app id and app key in memory and in encrypted preferences, behind one process-wide
 * instance created under a lock. startVerifySdk writes to both places. The getters fill an empty
 * in-memory value from preferences on demand, while the setters and the reset touch memory only,
 * so a reset followed by a get reloads the saved value.
 */
package com.baidu.duersdk.sdkverify;

import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.utils.PreferenceUtil;

/**
 * 注册验证管理类，功能：存储Appkey和AppId
 * */

public class SdkVerifyManager {
	/**
	 * Class.toString() puts "class " before the qualified name, so the key is that string plus a
	 * suffix; renaming or moving the class changes the key, and stored values are then no longer
	 * found.
	 */
	public static final String SAVE_APPID = SdkVerifyManager.class.toString()+"_APPID";
	public static final String SAVE_APPKEY = SdkVerifyManager.class.toString()+"_APPKEY";

	private final int CODE_VERIFY_PASS = 1300;
	static final Object mLock = new Object();
	static SdkVerifyManager instance = null;

	/** 临时缓存的appID */
	String verifyAppId = "";
	/** 临时缓存的appKey */
	String verifyAppKey = "";

	public static SdkVerifyManager getInstance() {
		synchronized (mLock) {
			if (null == instance) {
				instance = new SdkVerifyManager();
			}
			return instance;
		}
	}

	/**
	 * 验证状态结果回调
	 */
	public interface VerifyCallBack {
		/**
		 * 验证通过
		 */
		public void onSucess();

		/**
		 * 验证不通过
		 * 
		 * @param errorCode
		 *            错误码
		 * @param errorMsg
		 *            错误原因
		 */
		public void onFailure(int errorCode, String errorMsg); // 这个是其他原因的失败回调
	}

	/**
	 * 保存appId和appKey，任一为空时不处理
	 * 
	 * @param appId
	 *            赋予的appId
	 * @param appKey
	 *            赋予的appKey
	 * @param callBack
	 *            回调
	 */
	public void startVerifySdk(String appId, String appKey, VerifyCallBack callBack) {
		// If either value is null or empty, the call ends with nothing stored, and earlier values
		// stay in place.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
			return;
		}
		verifyAppId = appId;
		verifyAppKey = appKey;
		// 存到内存中,并保存到sharepreferenced
		PreferenceUtil.saveStringEncrypt(DuerSDKImpl.getInstance().getmContext(),
				SAVE_APPID, verifyAppId);
		PreferenceUtil.saveStringEncrypt(DuerSDKImpl.getInstance().getmContext(),
				SAVE_APPKEY, verifyAppKey);
	}

	private void requestServer(VerifyCallBack callBack) {
	}

	/**
	 * 得到APPID
	 * 
	 * @return appid
	 */
	public String getAppId() {
		// An empty memory value triggers a preference read on every call; with nothing saved it
		// stays empty and the read repeats.
		if (TextUtils.isEmpty(verifyAppId)) {
			verifyAppId = PreferenceUtil.getStringEncrypt(
					DuerSDKImpl.getInstance().getmContext(), SAVE_APPID, "");
		}
		return verifyAppId;
	}

	/**
	 * 得到APPKEY
	 * 
	 * @return appkey
	 */
	public String getAppKey() {
		if (TextUtils.isEmpty(verifyAppKey)) {
			verifyAppKey = PreferenceUtil.getStringEncrypt(
					DuerSDKImpl.getInstance().getmContext(), SAVE_APPKEY, "");
		}
		return verifyAppKey;
	}
	
	/**
	 * 设置appID
	 * 
	 * @param appID
	 */
	public void setAppId(String appID) {
		this.verifyAppId = appID;
	}

	/**
	 * 设置appKey
	 * 
	 * @param appKey
	 */
	public void setAppKey(String appKey) {
		this.verifyAppKey = appKey;
	}
	
	/**
	 * 重新设置两个值为空
	 */
	public void reSetMemAppkeyAppid() {
		verifyAppKey = "";
		verifyAppId = "";
	}
}
