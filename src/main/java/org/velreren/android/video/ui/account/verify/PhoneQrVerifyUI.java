/*
 * Shows a QR-code verification screen, reusing QrLoginFragment's QR handling and layout setup. On
 * creation it reads an area code, area name, phone number and security flag. These come from saved
 * state when the fragment is being recreated, and otherwise from the data the host passed in; it
 * then builds the views and reports a page view. The security flag changes the tip, the title and
 * the visible help links, and it also decides where the SMS-login link leads. onSaveInstanceState
 * writes the same keys that are read here.
 */
package org.velreren.android.video.ui.account.verify;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.helper.Pingback;
import com.iqiyi.passportsdk.login.LoginManager;
import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.login.QrLoginFragment;
import org.velreren.android.video.ui.account.login2.AccountHelper;

public class PhoneQrVerifyUI extends QrLoginFragment implements View.OnClickListener{

	private String areaCode;
	private String areaName;

	private String phoneNumber;

	/**
	 * 安全模式
	 */
	private boolean securityMode;
	@Override
	protected int getLoginType() {
		return 2;
	}

	@Override
	protected int getLayoutId() {
		return AccountResources.LayoutRes.psdk_verify_qr;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		contentView = view;
		// A non-null saved state means the fragment is being recreated, so the host's data is not
		// read again.
		if(savedInstanceState != null){
			areaCode = savedInstanceState.getString("areaCode");
			areaName = savedInstanceState.getString("areaName");
			phoneNumber = savedInstanceState.getString("phoneNumber");
			securityMode = savedInstanceState.getBoolean("security");
		}else{
			readArguments();
		}
		// authCode and token are filled from LoginManager on every creation, not from the saved or
		// passed values. authCode is later formatted into the tip shown outside security mode.
		authCode = LoginManager.getInstance().getCountryCode();
		token = LoginManager.getInstance().getUserName();

		initViews();
		reportPageShow();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("areaCode", areaCode);
		outState.putString("areaName", areaName);
		outState.putString("phoneNumber", phoneNumber);
		outState.putBoolean("security", securityMode);
	}

	/**
	 * 读取传递参数
	 */
	private void readArguments() {
		// If the host data is missing or is not a Bundle, the fields keep their defaults: null
		// strings and security mode off.
		Object data = host.getTransformData();
		if (data != null && data instanceof Bundle) {
			Bundle bundle = (Bundle) data;
			areaCode = bundle.getString("areaCode");
			areaName = bundle.getString("areaName");
			phoneNumber = bundle.getString("phoneNumber");
			securityMode = bundle.getBoolean("security");
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		TextView tvTip = (TextView) contentView.findViewById(AccountResources.IdRes.tv_qrverify_text);
		// For one exact manufacturer-model combination, the tip is pushed down with a 90-pixel top
		// margin; every other device keeps the layout's margin.
		if("H60-L03".equals(Build.MANUFACTURER + "-" + Build.MODEL)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTip.getLayoutParams();
			params.topMargin = 90;
			tvTip.setLayoutParams(params);
		}
		// Security mode shows its own tip and hides the two explanatory links together with their
		// divider lines. Its title is set only when the host is a PhoneAccountActivity.
		if(securityMode){
			if(host instanceof PhoneAccountActivity){
				((PhoneAccountActivity) host).setTopTitle(AccountResources.StringRes.psdk_verify_security_title);
			}
			tvTip.setText(AccountResources.StringRes.psdk_verify_security_tip_qr);
			contentView.findViewById(AccountResources.IdRes.tv_qrverify_where).setVisibility(View.GONE);
			contentView.findViewById(AccountResources.IdRes.tv_qrverify_what).setVisibility(View.GONE);
			contentView.findViewById(AccountResources.IdRes.line_qrverify_where).setVisibility(View.GONE);
			contentView.findViewById(AccountResources.IdRes.line_qrverify_what).setVisibility(View.GONE);
		}else{
			tvTip.setText(String.format(getString(AccountResources.StringRes.psdk_account_verify_qr_login_text), authCode));
		}
		// Listeners are attached to all four links, even when security mode has hidden two of
		// them.
		contentView.findViewById(AccountResources.IdRes.tv_qrverify_smslogin).setOnClickListener(this);
		contentView.findViewById(AccountResources.IdRes.tv_qrverify_what).setOnClickListener(this);
		contentView.findViewById(AccountResources.IdRes.tv_qrverify_help).setOnClickListener(this);
		contentView.findViewById(AccountResources.IdRes.tv_qrverify_where).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AccountResources.IdRes.tv_qrverify_what) {
			Pingback.sendActFrom("psprt_whtsmasterdev", getPingbackPage());
			AccountHelper.jumpToSysWebview("https://www.videoapp.example/kszt/mainDevice.html");
		} else if (id == AccountResources.IdRes.tv_qrverify_help) {
			Pingback.sendActFrom("psprt_help", getPingbackPage());
			PassportSdk.getUserDataStore().startOnlineServiceActivity(host);
		} else if (id == AccountResources.IdRes.tv_qrverify_where) {
			Pingback.sendActFrom("psprt_fndscan", getPingbackPage());
			AccountHelper.jumpToSysWebview("http://www.videoapp.example/kszt/saoyisao.html");
		} else if (id == AccountResources.IdRes.tv_qrverify_smslogin) {
			Bundle bundleSmsLogin;
			// In security mode the phone details go to the SMS-login page and no pingback is sent.
			// Otherwise a pingback is sent and the device-verification page opens with
			// isSetPrimaryDevice set to false.
			if(securityMode){
				bundleSmsLogin = new Bundle();
				bundleSmsLogin.putString("areaCode", areaCode);
				bundleSmsLogin.putString("areaName", areaName);
				bundleSmsLogin.putString("phoneNumber", phoneNumber);
				host.openUIPage(PhoneAccountActivity.UiPage.LOGIN_SMS.ordinal(), bundleSmsLogin);
			}else {
				Pingback.sendActFrom("psprt_go2sl", getPingbackPage());
				bundleSmsLogin = new Bundle();
				bundleSmsLogin.putBoolean("isSetPrimaryDevice", false);
				host.openUIPage(PhoneAccountActivity.UiPage.VERIFY_DEVICE.ordinal(), bundleSmsLogin);
			}
		}
	}

	@Override
	protected String getPageName() {
		return "PhoneVerifyQRCodeUI";
	}

	@Override
	protected String getPingbackPage() {
		return "psprt_xsbqr";
	}
}
