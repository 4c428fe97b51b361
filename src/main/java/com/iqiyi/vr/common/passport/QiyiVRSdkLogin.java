/*
 * Supplies the passport SDK's third-party login hooks: Weibo and QQ logins launch this app's own
 * auth activities, WeChat login is offered only when WeChat is installed, and Facebook, Baidu,
 * Xiaomi, Huawei, one-tap mobile, fingerprint and QR login are reported as disabled. Those
 * disabled hooks have empty bodies. doWeiboSDKLogin, doQQSDKLogin and getQQUserInfo share one
 * state: the single callback slot in QiyiVRCallbackHolder. Each fills that slot before starting
 * its activity, and whatever later invokes the slot delivers the result back to the SDK's
 * callbacks.
 */
package com.iqiyi.vr.common.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.PassportAction;
import com.iqiyi.passportsdk.api.http.ResponseCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyCallbacks;
import com.iqiyi.passportsdk.thirdparty.baidu.StateCallback;
import com.iqiyi.vr.common.passport.sdklogin.QQAuthActivity;
import com.iqiyi.vr.common.passport.sdklogin.QQInfoActivity;
import com.iqiyi.vr.common.passport.sdklogin.QiyiVRCallback;
import com.iqiyi.vr.common.passport.sdklogin.QiyiVRCallbackHolder;
import com.iqiyi.vr.common.passport.sdklogin.WbAuthActivity;

import org.velreren.video.module.icommunication.CommunicationCallback;

import java.lang.ref.WeakReference;

public class QiyiVRSdkLogin implements PassportAction.ThirdPartyLogin {

	public static final String QQ_APPID = "YOUR_QQ_APP_ID";
	public static final String WEIBO_APPID = "YOUR_WEIBO_APP_ID";

	@Override
	public String getWeixinAppid() {
		return "YOUR_WECHAT_APP_ID";
	}

    @Override
    public boolean isBaiduSdkLogin() {
        // 百度登录sdk默认不开启
        return false;
    }

	@Override
	public boolean isBaiduSdkLoginEnable() {
		return false;
	}

	@Override
	public boolean isXiaomiSdkLoginEnable() {
		return false;
	}

	public boolean isHuaweiSdkLoginEnable(Context context) {
		return false;
	}

	@Override
	public boolean isFacebookSdkLoginEnable(Context context) {
		return false;
	}

	@Override
	public boolean isFingerLoginEnable() {
		return false;
	}

	@Override
	public void facebook_init(ThirdpartyCallbacks.UiCallback iFacebook, ThirdpartyCallbacks.AccountCallback facebookSdkLoginPresenter) {

	}

	@Override
	public void doFacebookLogin(Fragment iFacebook) {

	}

	@Override
	public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void xiaomiSSO(long qidian, String refer, Activity iXiaomi, Handler xiaomiSdkLoginPresenter) {

	}

	@Override
	public void initBaiduSapi() {

	}

	@Override
	public void sendBaiduAtoken() {

	}

	@Override
	public void baiduSSO(String s, String verifyKey, String token, Bundle bundle, WeakReference<Context> weakReference, StateCallback stateCallback) {

	}

	@Override
	public void baiduCustomLogin(String baiduWebAuthUrl, String authCallBackUrl, Bundle ext, StateCallback baiduLogin) {

	}

	public void onBaiduSSOSuccess(StateCallback stateCallback) {

	}

	@Override
	public void logout_baidu() {

	}

	@Override
	public void logout_xiaomi() {

	}

	@Override
	public void logout_huawei() {

	}

	@Override
	public void logout_facebook() {

	}

	@Override
	public boolean isIqiyiLoginEnable() {
		return true;
	}

	@Override
	public boolean isQrLoginEnable() {
		return false;
	}

	@Override
	public boolean isWeiboLoginEnable() {
		// 微博登录默认开启, 返回true
		return true;
	}

	/**
	 * Returns true without looking at the context, so the share-login plugin counts as installed
	 * on every device.
	 */
	@Override
	public boolean isShareLoginPluginInstalled(Context context) {
		return true;
	}

	/**
	 * Reads the context from PassportSdk rather than from a parameter, so the SDK must already
	 * hold a context when this is asked.
	 */
	@Override
	public boolean isWxLoginEnable() {
		// 只有安装了微信才开启微信登录
		return isWechatInstalled(PassportSdk.getContext());
	}

	@Override
	public boolean isQQLoginEnable() {
		// qq登录默认开启, 返回true
		return true;
	}

	public boolean isMailLoginEnable() {
		// email登录不开启, 返回false
		return false;
	}

    /**
     * Gated on the Weibo app being installed, unlike isWeiboLoginEnable, which is true on every
     * device.
     */
    @Override
	public boolean isWeiboSdkEnable(Context context) {
        return isSinaAppInstalled(context);
    }

    @Override
	public boolean isQQSdkEnable(Context context) {
        return isQQAppInstalled(context);
    }

	@Override
	public boolean isPassportPluginEnable() {

		return false;
	}

	/**
	 * Stores a result handler in the shared holder, then opens WbAuthActivity. A non-null bundle
	 * becomes onAuthResult on the presenter, and a null bundle becomes showErrorCode on the view,
	 * with code 2 in both cases.
	 */
	@Override
	public void doWeiboSDKLogin(Context context, ThirdpartyCallbacks.UiCallback viewCallback, final ThirdpartyCallbacks.AccountCallback presenterCallback) {
		// The view and presenter are held weakly, so a pending login does not keep them alive. If
		// either has been collected by the time the result arrives, that result is dropped without
		// notice.
		final WeakReference<ThirdpartyCallbacks.UiCallback> viewWeakReference = new WeakReference<>(viewCallback);
		final WeakReference<ThirdpartyCallbacks.AccountCallback> presenterWeakReference = new WeakReference<>(presenterCallback);
		// The holder has one slot, so starting another login or getQQUserInfo before this one
		// reports will replace this handler.
		QiyiVRCallbackHolder.get().callback = new QiyiVRCallback() {

			@Override
			public void callback(Bundle data) {
				if (data != null) {
					String uid = data.getString("uid");
					String accessToken = data.getString("access_token");
					String expires_in = data.getString("expires_in"); // 有效时间，单位秒
					long expires = 0;
					if (null != expires_in) {
						// Converts a lifetime in seconds to an absolute time in epoch
						// milliseconds, for example "7200" gives now + 7,200,000. When the key is
						// absent, 0 is kept and sent as "0". A non-numeric value makes
						// Long.parseLong throw NumberFormatException out of the callback.
						expires = Long.parseLong(expires_in) * 1000 + System.currentTimeMillis();
					}
					String refreshToken = data.getString("refresh_token");
					String phoneNum = data.getString("phone_num");
					ThirdpartyCallbacks.AccountCallback callback = presenterWeakReference.get();
					if (callback != null) {
						// The expiry is passed as the decimal string of the computed millis, along
						// with the refresh token and the uid.
						callback.onAuthResult(2, accessToken, String.valueOf(expires), refreshToken, uid);
					}
				} else {
					// A null bundle is the only case that reaches the error path; a bundle with
					// missing keys still goes to onAuthResult with null fields.
					ThirdpartyCallbacks.UiCallback callback = viewWeakReference.get();
					if (null != callback) {
						callback.showErrorCode(2);
					}
				}
			}
		};
        Intent intent = new Intent(context, WbAuthActivity.class);
        // Android requires this flag when startActivity is called from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}

	/**
	 * Follows the same flow as the Weibo login, but opens QQAuthActivity, reads no refresh token
	 * and reports with code 4.
	 */
	@Override
	public void doQQSDKLogin(Context context, ThirdpartyCallbacks.UiCallback viewCallback, final ThirdpartyCallbacks.AccountCallback presenterCallback) {
		final WeakReference<ThirdpartyCallbacks.UiCallback> viewWeakReference = new WeakReference<>(viewCallback);
		final WeakReference<ThirdpartyCallbacks.AccountCallback> presenterWeakReference = new WeakReference<>(presenterCallback);
		QiyiVRCallbackHolder.get().callback = new QiyiVRCallback() {

			@Override
			public void callback(Bundle data) {
				if (data != null) {
					String uid = data.getString("uid");
					String accessToken = data.getString("access_token");
					String expires_in = data.getString("expires_in"); // 有效时间，单位秒
					long expires = 0;
					if (null != expires_in) {
						// Uses the same seconds-to-epoch-milliseconds conversion as the Weibo
						// handler, with 0 when expires_in is absent.
						expires = Long.parseLong(expires_in) * 1000 + System.currentTimeMillis();
					}
					ThirdpartyCallbacks.AccountCallback callback = presenterWeakReference.get();
					if (callback != null) {
						// 4 is the provider code for QQ; QQ returns no refresh token.
						callback.onAuthResult(4, accessToken, String.valueOf(expires), null, uid);
					}
				} else {
					ThirdpartyCallbacks.UiCallback callback = viewWeakReference.get();
					if (null != callback) {
						callback.showErrorCode(4);
					}
				}
			}
		};
		Intent intent = new Intent(context, QQAuthActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public boolean isMobileSdkEnable(Context context) {
		return false;
	}

	@Override
	public boolean isMobileLoginEnable() {
		// 一键登录不开启, 返回false
		return false;
	}

	@Override
	public void prefetchMobilePhone(Context context, CommunicationCallback callback) {

	}

	@Override
	public void mobileAuthorize(Context context, ThirdpartyCallbacks.AccountCallback presenterCallback) {

	}

	@Override
	public boolean isImproveInfoAferRegister() {
		return true;
	}

	@Override
	public void sendDataToFido(String cmd, boolean isNotify, int i, CommunicationCallback<String> callback) {

	}

	@Override
	public void startPassportPluginActivity(String cmd, boolean isNotify, int i, CommunicationCallback<String> callback) {

	}

	/**
	 * Replaces the shared callback with one that forwards the bundle to onSuccess exactly as
	 * received, null included. This method never reports a failure itself.
	 */
	@Override
	public void getQQUserInfo(final ResponseCallback<Bundle> callback) {
		QiyiVRCallbackHolder.get().callback = new QiyiVRCallback() {

			@Override
			public void callback(Bundle data) {
				callback.onSuccess(data);
			}
		};
		// Uses the SDK's context, not a caller's, which is why the new-task flag is set before
		// starting QQInfoActivity.
		Intent intent = new Intent(PassportSdk.getContext(), QQInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PassportSdk.getContext().startActivity(intent);
	}

	/**
	 * The three install checks differ only in package name. Each returns true exactly when the
	 * package manager knows the package.
	 */
	public static boolean isSinaAppInstalled(Context context) {
		PackageInfo packageInfo;
		boolean isInstall = false;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed.
			// That exception is caught and leaves isInstall false. Signatures are requested, but
			// only the presence of the result is used.
			packageInfo = context.getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_SIGNATURES);
			if (packageInfo != null) {
				isInstall = true;
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return isInstall;
	}

	public static boolean isQQAppInstalled(Context context) {
		PackageInfo packageInfo;
		boolean isInstall = false;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
			if (packageInfo != null) {
				isInstall = true;
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return isInstall;
	}

	public static boolean isWechatInstalled(Context context) {
		PackageInfo packageInfo;
		boolean isInstall = false;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
			if (packageInfo != null) {
				isInstall = true;
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return isInstall;
	}

}
