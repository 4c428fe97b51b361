/*
 * Placeholder for the app-detect feature that reports itself unavailable and detection off, and
 * ignores calls to start detection or release resources.
 */
package com.baidu.duersdk.specability;

import android.content.Context;

import org.json.JSONObject;

/**
 * SpecAbility接口 空实现
 */
public class NullSpecAbilityImpl implements SpecAbilityInterface{
	public NullSpecAbilityImpl(Context context){
	}

	public boolean isAvailable(){
		return false;
	}


	@Override
	public boolean isEnableAppDetect() {
		return false;
	}

	@Override
	public void startAppDetect(Context context, JSONObject jsonObject) {

	}

	@Override
	public void destory() {

	}
}
