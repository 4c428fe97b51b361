/*
 * Bridges PassportSdk callbacks to the host app. The static initPassport wires the SDK with this
 * package's device info, HTTP proxy, user cache, tool, theme and a new QiyiVRClient, then
 * registers a login callback and three modules. The instance methods then answer SDK requests for
 * region flags, the fingerprint, pingbacks, share results and web-page jumps. Every web jump goes
 * through jump2Webview into PWebViewActivity, started from the application context.
 */
package com.iqiyi.vr.common.passport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.PassportAction;
import com.iqiyi.passportsdk.api.PassportConfig;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.velreren.vr.app.VRApplication;
import com.velreren.share.model.ShareResultHandler;
import com.velreren.share.toast.ToastUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.velreren.android.corejar.debug.LogUtils;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackFacade;
import org.velreren.android.video.ui.account.contract.DeviceActionListener;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.context.AppContextHolder;
import org.velreren.context.QyContext;
import org.velreren.video.module.fingerprint.exbean.FingerPrintCallback;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.CommunicationManager;

/**
 * 处理passport二次封装，埋点/弹窗
 */
public class QiyiVRClient implements PassportAction {

	/**
	 * Both collaborators are created once in the constructor, so listener() and sdkLogin() return
	 * the same objects on every call for the life of this client.
	 */
	private final QiyiVRListener vrListener;
	private final QiyiVRSdkLogin vrSdkLogin;

	public QiyiVRClient() {
		vrListener = new QiyiVRListener();
		vrSdkLogin = new QiyiVRSdkLogin();
	}

	/**
	 * 初始化PassportSdk
	 */
	public static void initPassport(Context context) {
		// Every collaborator here is a fresh instance. The QiyiVRClient passed to
		// setPassportAction is the object whose listener() and sdkLogin() answer the SDK.
		PassportSdk.init(context, new PassportConfig.Builder()
				.setDeviceInfo(new QiyiVRContext())
				.setHttpClient(new QiyiVRHttpProxy())
				.setUserStore(new QiyiVRUserCache(context))
				.setPassportAction(new QiyiVRClient())
				.setPassportTool(new QiyiVRBaseCore())
				.setThemeConfig(new QiyiVRUIConfig())
				.build());
		PassportSdk.registerLoginCallback(new PassportCallbackImpl());

		//注册模块
		PassportSdk.registerModule(MdeviceApi.class);
		PassportSdk.registerModule(InterflowApi.class);
		PassportSdk.registerModule(DeviceActionListener.class);
	}

	@Override
	public void initPassport() {
		// This no-argument form reads QyContext.appContext, so that field must already be set when
		// the SDK calls it.
		initPassport(QyContext.appContext);
	}

	/**
	 * 是否是大陆IP，固定为是
	 */
	@Override
	public boolean isMainlandIP() {
		return true;
	}

    /**
     * 是否是台湾模式，固定为否
     */
	@Override
	public boolean isTaiwanMode() {
		return false;
	}

	@Override
	public void getFingerPrint() {
		// Asks the fingerprint module through CommunicationManager with a callback. Both callback
		// branches only log, so no fingerprint value is kept here.
		FingerPrintExBean exBean = new FingerPrintExBean(104);
		exBean.context = PassportSdk.getContext();
		exBean.callback = new FingerPrintCallback() {
			/**
			 * 成功获取指纹
			 */
			@Override
			public void onSuccess(String fingerPrint) {
                LogUtils.logInfo("GphoneClient", "[FingerPrint] getFingerPrint success!");
			}
			/**
			 * 获取失败
			 *
			 * @param defaultValue 默认值
			 */
			@Override
			public void onFailed(String defaultValue) {
                LogUtils.logDebug("GphoneClient", "[FingerPrint] getFingerPrint failed!");
			}
		};

		CommunicationManager.getInstance().getFingerPrintModule().getMessage(exBean);
	}

	/**
	 * 发送pingback
	 */
	@Override
	public void pingback(String rseat) {
		// The rseat string is wrapped in a Pingback and queued through PingbackFacade.
		PingbackFacade.addPingback(Pingback.obtain(rseat));
	}

	/**
	 * 开启webview进行在线客服页面跳转
	 */
	@Override
	public void startOnlineServiceActivity(Activity context) {
        // Opens the fixed service page through jump2Webview with a fixed title.
        jump2Webview("在线客服", "http://cserver.portal.example/mobile/app.html", false);
	}

	/**
	 * 弹出通告
	 * 参数1要展示通告的Activity引用
	 */
	@Override
	public void showBillboard(Activity activity) {

	}

	/**
	 * 已绑定的三方应用列表
	 */
	@Override
	public void getSNSBindList(Context context,  final Handler handler) {

	}

	@Override
	public LoginListener listener() {
		return vrListener;
	}

	@Override
	public ThirdPartyLogin sdkLogin() {
		return vrSdkLogin;
	}

	/**
	 * 处理微信分享回调
	 */
	@Override
	public void handleWeixinShareResp(int errCode) {
		String status;
		// resId starts as the failure string, so the default branch only has to set status. For
		// example, errCode -1 gives sns_share_fail and "failed", and -2 gives sns_share_cancel and
		// "cancel".
		int resId = R.string.sns_share_fail;
		// 0: 分享成功，-2: 用户取消，其余均为失败
		switch (errCode) {
			case 0:
				resId = R.string.sns_share_success;
				status = "success";
				break;
			case -2:
				resId = R.string.sns_share_cancel;
				status = "cancel";
				break;
			default:
				status = "failed";
				break;
		}

		// The toast is shown first, then ShareResultHandler receives the status word ("success",
		// "cancel" or "failed").
		String toastMsg = VRApplication.getInstance().getString(resId);
		ToastUtils.showToast(toastMsg);
		ShareResultHandler.getInstance().notifyResult(status);
	}

	@Override
	public void handleWeixinShareReq(String wxId) {

	}

	/**
	 * 处理clientAction跳转
	 */
	@Override
	public void clientAction(Bundle requestBundle) {
		// A null bundle, or a missing or empty "action", does nothing. Any action other than the
		// two cases falls through the switch with no effect.
		if (requestBundle != null) {
			String action = requestBundle.getString("action");
			if (TextUtils.isEmpty(action)) {
				return;
			}
			switch (action) {
				case "transition":
					// A fixed page opened with a null title.
					String transitionUrl = "http://m.portal.example/m5/security/transition.html?isHideNav=1&f=VERIFYID";
					jump2Webview(null, transitionUrl, false);
					break;
				case "webview":
					// Both url and title come from the bundle and are passed on as they are, even
					// when absent.
					String webUrl = requestBundle.getString("url");
					String title = requestBundle.getString("title");
					jump2Webview(title, webUrl, true);
					break;
			}
		}
	}


	@Override
	public void sendFeedback(Context context, String errorCode, String message) {
	}

	public void showTipsDialog(Activity context, String msg, @QiyiVRClient.DialogType int dialogType) {
	}


	/**
	 * SOURCE retention keeps this annotation only at compile time, where it marks the dialogType
	 * argument of showTipsDialog. Nothing of it remains at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@interface DialogType {
	}

	private void jump2Webview(String title, String url, boolean useTag) {
		// The activity is started from AppContextHolder.appContext rather than from a caller's
		// Activity, and title may be null.
		PWebViewActivity.startWithTitle(AppContextHolder.appContext, url, title);
	}
}
