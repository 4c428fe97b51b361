/*
 * Drives one engine object through init, start, stop and destroy. init builds it and keeps it only
 * when mj.a accepts the key. start and stop call its a() and b() and record success in the static
 * started flag. destroy stops it if running, closes Mj.f and drops it. Without a successful init
 * first, start and stop return false.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

/**
 * Bmap 的Manager类，用来管理地图的生命周期，在使用地图前必须初始化此类。提供地图生命周期的管理。
 */
public class BMapManager {

	/**
	 * Static, so the most recent constructor call decides the context that every instance hands to
	 * the engine and to init's setup calls.
	 */
	static Context context     = null;

	Mj mj        = null;

	/**
	 * 构造函数，生成一个BMapManager的实例。
	 * @param context 地图的上下文。
	 */
	public BMapManager(Context context) {
		
		this.context = context;
	}

	/**
	 * 获取Mj的实例对象。
	 * <p>
	 * Mj是百度地图SDK的核心。
	 */
	private Mj getMj() {
		
		return mj;
	}

	static boolean started = false;

	/**
	 * 停止地图服务并销毁地图模块。
	 */
	public void destroy() {
		
		if (started) {
			stop();
		}
		// Cleared even if stop() returned false, so a later start calls the engine's a() again.
		started = false;
		if (getMj() != null) {
			
			// Mj.f is set to null whether close succeeds or throws, so it is closed at most once.
			if (Mj.f != null) {
				try {
					Mj.f.close();
					Mj.f = null;
				} catch (IOException e) {
					String log = e.getMessage();
					Log.d("baidumap", log);
					Mj.f = null;
				}
			}
			mj.UnInitMapApiEngine();
			mj = null;
		}
	}

	/**
	 * 获取地图服务管理对象。
	 * @return 地图服务管理对象
	 */
	public MKLocationManager getLocationManager() {
		
		MKLocationManager ret = Mj.b;
		return ret;
	}

	/**
	 * 初始化地图引擎。
	 * <p>
	 * 在整个地图服务期间，只需要调用一次。
	 * <p>
	 * 在地图引擎初始化后，会初始化地图服务管理对象。
	 * 
	 * @param key 注册的百度地图apikey。
	 * @param cb 错误和异常，返回通知的接口。
	 * @return true ： 初始化成功。
	 * <p>
	 * false：初始化失败或地图引擎已经被初始化。
	 */
	public boolean init(String key, MKGeneralListener cb) {

		boolean res = false;
		
		if (key != null) {
			
			started = false;
			// A second init while an engine exists returns false and keeps the existing engine.
			if (getMj() == null) {
				mj = new Mj(this, context);
				boolean nativeOK = mj.a(key, cb);
				if (!nativeOK) {
					mj = null;
				} else {
					if (Mj.b.a(this)) {
						Mj.b.b();
					}
					
					d_2.a(context);
					
					s.a().a(context);
					
					res = true;
				}
			}
		}

		return res;
	}

	/**
	 * 开始地图服务。
	 * @return true：地图服务已开始。
	 * <p>
	 * false：未初始化引擎或启动失败。
	 */
	public boolean start() {
		
		boolean res = true;
		// When already started this returns true without calling the engine again.
		if (!started) {
			
			if (getMj() == null) {
				
				res = false;
			} else {
				
				if (getMj().a()) {
					
					started = true;
				} else {
					
					res = false;
				}
			}
		}
		return res;
	}

	/**
	 * 停止地图服务。
	 * @return true: 地图服务已停止。
	 * <p>
	 * false: 未初始化引擎或停止失败。
	 */
	public boolean stop() {

		boolean res = true;
		if (started) {
			
			if (getMj() == null) {
				
				res = false;
			} else {
				
				if (getMj().b()) {
					
					started = false;
				} else {
					
					res = false;
				}
			}
		}

		return res;
	}
}
