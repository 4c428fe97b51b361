/*
 * Declares the feature that turns on local word correction and foreground/background app
 * detection, with its options arriving as a JSON object passed through as given.
 */
package com.baidu.duersdk.specability;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

import org.json.JSONObject;

/**
 * SpecAbility接口
 */
public interface SpecAbilityInterface extends CommonInterface {
	/**
	 * Both constants are fully qualified class names: one for the full implementation and one for
	 * the placeholder, and the second matches NullSpecAbilityImpl.
	 */
	final static String CLASSIMPLNAME = "com.baidu.duersdk.specability.SpecAbilityImpl";
	final static String CLASSDEFAULTNAME = "com.baidu.duersdk.specability.NullSpecAbilityImpl";

	/**
	 * 功能描述：是否开启本地单词纠错和前后台检测功能，默认关闭
	 */
	public boolean isEnableAppDetect();

	/**
	 * 功能描述：开启本地单词纠错和前后台检测功能, 默认关闭
	 * context: activity
	 * jsonObject：透传json字符串
	 * {
	 * "apk_open":false;//是否开启前后台检测功能,默认关闭
	 * "engine_only":false;//是否开启单词纠错功能，默认关闭
	 * "expired_time":10;//单位分钟，前后台检测时间间隔，没必要的话，不要修改
	 * "sdkid":"<sdk_id>",//sdkid
	 * "statictime":5;//单位分钟，静止更新列表时间，没必要的话不要修改
	 * "xf_appid":"<xf_app_id>"//讯飞appid
	 * }
	 */

	public void startAppDetect(Context context, JSONObject jsonObject);
}
