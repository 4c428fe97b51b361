/*
 * Supplies PassportSdk with fixed client identifiers and with live device data. Constant strings
 * answer the agent-type, platform and union-app queries. Device identifiers come from
 * SystemInfoService, QyContext and DeviceIds, and fingerprint-derived values are fetched
 * synchronously from the fingerprint module through CommunicationManager. No mutable state is
 * held.
 */
package com.iqiyi.vr.common.passport;

import android.support.v4.util.Pair;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.DeviceInfo2;
import com.velreren.Protect;
import com.velreren.vr.service.systeminfo.SystemInfoService;

import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.device.DeviceIds;
import org.velreren.context.device.DeviceParams;
import org.velreren.context.locale.LocaleUtils;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.CommunicationManager;

/**
 * 提供所需参数
 */
public class QiyiVRContext implements DeviceInfo2 {

	/**
	 * RSA modulus in decimal form, returned as-is by getRSAModulus.
	 */
	public static final String MODULUS_QIYIVR = "8983556970082806072261113298370959076142893170423488416059191100210358114802049032983889493302173157165863643606239492524847800665553743035328512591065037";

	@Override
	public String getAgentType() {
		return "176";
	}

	@Override
	public String getAgentTypeForH5() {
		return "264";
	}

	@Override
	public String getPtid() {
		return "020235010100";
	}

	@Override
	public String getDeviceId() {
		return SystemInfoService.getInstance().getDeviceId();
	}

	@Override
	public String getQdsc(final String url) {
		// qdsc starts empty, so a caught failure yields "". Only Error is caught: an Error from
		// Protect.getQdsc is printed and "" is returned, while RuntimeExceptions propagate to the
		// caller.
		String qdsc = "";
		try {
			qdsc = Protect.getQdsc(PassportSdk.getContext(), url);
		} catch (Error error) {
			error.printStackTrace();
		}
		return qdsc;
	}

	@Override
	public String getQdscAndQdec(final String url) {
		return "";
	}

	@Override
	public String getDfp() {
		// This is a synchronous request: getMessage returns the value directly and it is cast to
		// String. QiyiVRClient.getFingerPrint, by contrast, uses a callback.
		FingerPrintExBean exBean = new FingerPrintExBean(101);
		exBean.context = QyContext.appContext;
		return (String) CommunicationManager.getInstance().getFingerPrintModule().getMessage(exBean);
	}

	@Override
	public String getEnvinfo() {
		// Same module and call pattern as getDfp, but with a different request type, so a
		// different value comes back.
		FingerPrintExBean exBean = new FingerPrintExBean(103);
		exBean.context = QyContext.appContext;
		return (String) CommunicationManager.getInstance().getFingerPrintModule().getMessage(exBean);
	}

	@Override
	public String getRSAModulus() {
		return MODULUS_QIYIVR;
	}

	/**
	 * 返回app的语言标签
	 */
	@Override
	public String getLang() {
		return LocaleUtils.getLanguageTag();
	}

	/**
	 * app_lm: 地区码，台湾是"tw"，其余是"cn"
	 */
	@Override
	public String getApp_lm() {
		// Derived from the locale mode: true gives "tw" and false gives "cn". No other value is
		// possible.
		return LocaleUtils.isTaiwanMode() ? "tw" : "cn";
	}

	@Override
	public String getPingbackPlatform() {
		return "4_42_422";
	}

	@Override
	public String getIMEI() {
		return QyContext.getImei(QyContext.appContext);
	}

	@Override
	public String getMacAddress() {
		return QyContext.getMacAddress(QyContext.appContext);
	}

	@Override
	public String getOpenUDID() {
		return QyContext.getOpenUDID(QyContext.appContext);
	}

	@Override
	public String getQyidv2() {
		return DeviceIds.getQyIdV2(QyContext.appContext);
	}

    @Override
    public Pair<String, String> getGPSInfo() {
		// This is always a pair of two empty strings, so no GPS data is reported.
		Pair<String, String> gpsInfo = Pair.create("","");
		return gpsInfo;
    }

	@Override
	public String getUnionApp() {
		return "007";
	}

	@Override
	public Map<String, String> getNetworkSecurityParams() {
		// The common parameters are rebuilt from the application context on every call.
		return DeviceParams.buildCommonParams(QyContext.appContext);
	}


}
