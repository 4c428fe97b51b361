/*
 * Supplies the SDK's default configuration: fixed answers for channel, client, OS and feature
 * flags, a device id built from the stored app id, user-agent strings, and the message server
 * address. The offline flag and the two address overrides are plain fields that getSendMessageUrl
 * reads on each call, so a setter takes effect on the next lookup. The context passed in serves
 * the device id, the WebView user agent and the process name until destory clears it.
 */
package com.baidu.duersdk.sdkconfig;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.baidu.android.common.util.CommonParam;
import com.baidu.duersdk.SDKVersion;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.utils.DebugUtil;
import com.baidu.duersdk.utils.Md5Util;
import com.baidu.duersdk.utils.SystemUtil;

/**
 * Sdk的Config空实现
 */
public class NullSdkConfigImpl implements SdkConfigInterface{
	private Context mContext;
	private String mOfflineServerUrl = "";
	private String mOnlineServerUrl = "";
	/**
	 * Starts false, so getSendMessageUrl picks the online address until setIsOffline(true) is
	 * called.
	 */
	private boolean mChangeOffline;
	private String mUA = "";

	public NullSdkConfigImpl(Context context){
		mContext = context;
	}

	public boolean isAvailable(){
		return true;
	}

	@Override
	public void setIsOffline(boolean isOffline) {
		mChangeOffline = isOffline;
	}


	/**
	 * 手动设置离线的服务器地址，如果为空，使用内部离线服务地址
	 * @param addr 地址
	 */
	@Override
	public void setOfflineServerUrl(String addr){
		this.mOfflineServerUrl = addr;
	}

	/**
	 * 手动设置在线的服务器地址，如果为空，使用内部www服务地址
	 * @param addr 地址
	 */
	@Override
	public void setOnlineServerUrl(String addr) { mOnlineServerUrl = addr; }


	@Override
	public boolean getIsOffline(){
		return mChangeOffline;
	}

	@Override
	public void setChannelFrom(String from) {

	}

	@Override
	public void setChannelCtag(String ctag) {

	}

	@Override
	public String getChannelFrom() {
		return "";
	}

	@Override
	public String getChannelCtag() {
		return "";
	}


	@Override
	public String getSendMessageUrl() {
		String host = "https://xiaodu.baidu.com";

		// 固定使用第二版接口
		switch (2){
			case 1 :host += "/saiya/ws"; break;
			case 2: host+= "/saiya/ws2"; break;
			default: break;
		}
		String onlineAddr = host;
		String offlineAddr = SdkConfigInterface.offlineServerUrl;
		// An override wins only when it is non-empty: offline with an empty override returns the
		// interface's offline constant, and online with an empty override returns the built-in
		// host plus the second path suffix.
		if( mChangeOffline){
			if(!TextUtils.isEmpty(mOfflineServerUrl)){
				return mOfflineServerUrl;
			}
			return offlineAddr;
		} else{
			if(!TextUtils.isEmpty(mOnlineServerUrl)){
				return mOnlineServerUrl;
			}
			return onlineAddr;
		}
	}


	@Override
	public String getAutoFillUrl() {
		return "https://sp0.baidu.com/yLsHczq6KgQFm2e88IuM_a/saiya/automan/autoorder?";
	}


	@Override
	public String getAppVersion() {
		if(SDKVersion.SDK_VERSION.equals("0")) return "2.0.3.0";
		return SDKVersion.SDK_VERSION;

	}


	@Override
	public String getCUID() {
		// The stored app id and the device id from CommonParam are joined with a bar, as in
		// "123|abc", and passed to Md5Util.stringToMD5, so the result changes whenever the app id
		// changes.
		String Cuid = Md5Util.stringToMD5(SdkVerifyManager.getInstance().getAppId() + "|" + CommonParam.getCUID(mContext));
		return Cuid;
	}

	@Override
	public String getFromClient() {
		return "sdk";
	}


	@Override
	public String getBoxVersion() {
		return "";
	}


	@Override
	public String getUserAgent() {
		return "duersdkversion=" + getAppVersion() + " duersdk";
	}

	@Override
	public String getOperationSystem() {
		return "android";
	}

	@Override
	public String getSdkWithUi() {
		return "no";
	}

	@Override
	public String getExtendUserAgent() {
		try {
			// Only the WebView default is cached in mUA; the SystemUtil fallback below is not, so
			// a later call tries the WebView again.
			if (TextUtils.isEmpty(mUA)) {
				mUA = WebSettings.getDefaultUserAgent(mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(mUA)) {
			return SystemUtil.getDefaultUserAgent();
		}
		return mUA + " ";
	}

	@Override
	public void destory() {
		if(mContext != null){
			mContext = null;
		}
	}

	@Override
	public boolean isNeedDataBase() {
		return false;
	}

	@Override
	public boolean getIsTTSOffline() {
		return true;
	}

	@Override
	public String getRuntimeProcessName() {
		return DebugUtil.getCurProcessName(mContext);
	}

	@Override
	public boolean getIsUseDefaultCrabInit() {
		return true;
	}
}
